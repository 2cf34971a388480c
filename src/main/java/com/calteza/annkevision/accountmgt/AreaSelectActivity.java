/*
 * Lets the user pick an area from a list read from the app's area.xml asset, in one of three modes
 * set by the request-code extra. onCreate reads the extras, wires the adapter, title-bar buttons
 * and side bar, then starts PullAreaListTask, which loads the list through the AreaDataSource
 * singleton off the main thread and fills the adapter. The mode decides how the screen ends:
 * region-number mode returns the tapped item as the result, force mode saves the choice through
 * UpdateAreaTask and blocks Back, and register mode forwards the choice to another activity.
 * EXTRA_KEY names the intent extras shared across these paths.
 */
package com.calteza.annkevision.accountmgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AreaSelectActivity extends RootActivity
{
    
    /**
     * Mode codes, passed in the REQUEST_CODE extra; launch also uses the same value as the
     * startActivityForResult code.
     */
    public static int REGISTER_REQUEST = 1;
    
    public static int FORCE_REQUEST = 2;
    
    public static int REGIONNUM_REQUEST = 3;
    
    private TitleBar mTitleBar;
    
    private Button cancelBtn, completeBtn;
    
    private View emptyView, unModifiableArea;
    
    private int requestCode = AreaSelectActivity.FORCE_REQUEST;
    
    private TextView areaRetry;
    
    private ListView areaList;
    
    private SideBar sideBar;
    
    private TextView indexText;
    
    private AreaListAdapter areaAdapter;
    
    /**
     * Integer.MAX_VALUE means no user type was passed in, and then none is forwarded.
     */
    private int userType = Integer.MAX_VALUE;
    
    // 页面跳转的界面
    private Class<?> forwardClass = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_select);
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        areaList = (ListView)findViewById(R.id.area_list);
        
        if (getIntent() != null)
        {
            // Without this extra the screen runs in region-number mode, not in the field's
            // force-mode default.
            requestCode = getIntent().getIntExtra(EXTRA_KEY.REQUEST_CODE, AreaSelectActivity.REGIONNUM_REQUEST);
            forwardClass = (Class<?>)getIntent().getSerializableExtra(EXTRA_KEY.FORWARD_CLASS);
            userType = getIntent().getIntExtra(EXTRA_KEY.USER_TYPE, Integer.MAX_VALUE);
        }
        
        // The adapter must get the final request code here, because it fixes each row's layout
        // when the row view is first built.
        areaAdapter = new AreaListAdapter(requestCode);
        areaList.setAdapter(areaAdapter);
        
        emptyView = findViewById(R.id.areaEmptyView);
        unModifiableArea = findViewById(R.id.unModifiableArea);
        areaRetry = (TextView)findViewById(R.id.areaRetry);
        areaRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is disabled before the task starts so repeated taps can't start
                // overlapping loads; the task enables it again when it finishes or is cancelled.
                areaRetry.setClickable(false);
                new PullAreaListTask().execute();
            }
        });
        
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ((AreaListAdapter)parent.getAdapter()).checkPosition(position);
                // In region-number mode a tap ends the screen at once; since the first tap always
                // selects a row, the result is RESULT_OK with that item.
                if (requestCode == REGIONNUM_REQUEST)
                {
                    sendResult();
                }
            }
        });
        
        cancelBtn = mTitleBar.addBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        
        completeBtn = mTitleBar.addRightTextButton(getText(R.string.account_area_complete_txt), new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Complete only warns until an item is selected. Force mode then saves the choice
                // on the server, and other modes go on to forwardClass or just close.
                if (areaAdapter.getCheckItem() == null)
                {
                    showToast(R.string.account_area_choose_toast);
                }
                else if (requestCode == FORCE_REQUEST)
                {
                    new UpdateAreaTask().execute(areaAdapter.getCheckItem());
                }
                else
                {
                    if (forwardClass != null)
                    {
                        Intent intent = new Intent(AreaSelectActivity.this, forwardClass);
                        // The OAuth login extra is copied through unchanged so the next screen
                        // still has it, and the user type is added only when one was passed in.
                        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH",
                            getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                        intent.putExtra(EXTRA_KEY.AREAITEM, areaAdapter.getCheckItem());
                        if (userType != Integer.MAX_VALUE)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putInt(EXTRA_KEY.USER_TYPE, userType);
                            intent.putExtras(bundle);
                        }
                        AreaSelectActivity.this.startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // With no forward target the screen closes without setting any result.
                        finish();
                    }
                }
            }
        });
        sideBar = (SideBar)findViewById(R.id.areaSelectSideBar);
        indexText = (TextView)findViewById(R.id.indexText);
        sideBar.setTextView(indexText);
        sideBar.setListView(areaList);
        // renderView must run after the title-bar buttons have been added, since it changes their
        // visibility.
        renderView();
        new PullAreaListTask().execute();
    }
    
    private void renderView()
    {
        // Force mode hides Cancel so the user has to choose. Register and region-number modes
        // retitle the bar, and region-number mode also hides Complete because a tap already
        // returns the result.
        if (requestCode == FORCE_REQUEST)
        {
            cancelBtn.setVisibility(View.INVISIBLE);
        }
        else if (requestCode == REGISTER_REQUEST)
        {
            cancelBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(R.string.account_area_txt);
        }
        else if (requestCode == REGIONNUM_REQUEST)
        {
            cancelBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.INVISIBLE);
            mTitleBar.setTitle(R.string.account_regionNum_txt_1);
            unModifiableArea.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the selected item in the AREAITEM extra with RESULT_OK, or RESULT_CANCELED when
     * nothing is selected, and finishes either way.
     */
    private void sendResult()
    {
        AreaItem item = areaAdapter.getCheckItem();
        if (item != null)
        {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_KEY.AREAITEM, areaAdapter.getCheckItem());
            setResult(Activity.RESULT_OK, intent);
        }
        else
        {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
    
    @Override
    public void onBackPressed()
    {
        // Back is refused with a reminder in force mode and closes directly in region-number mode.
        // Register mode asks for confirmation first and then finishes with RESULT_CANCELED.
        if (requestCode == FORCE_REQUEST)
        {
            showToast(R.string.account_area_choose_toast);
        }
        else if (requestCode == REGIONNUM_REQUEST)
        {
            super.onBackPressed();
        }
        else
        {
            new AlertDialog.Builder(this).setTitle(R.string.account_area_choose_hint)
                .setMessage(R.string.account_confirm_cancel_choose)
                .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        }
    }
    
    /**
     * 
     * @param context
     * @param requestCode
     */
    public static void launch(Context context, int requestCode)
    {
        // The context must be an Activity because it is cast to start this screen for a result;
        // the request code also picks the mode.
        Intent intent = new Intent(context, AreaSelectActivity.class);
        intent.putExtra(EXTRA_KEY.REQUEST_CODE, requestCode);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }
    
    /**
     * Loads the area list in the background behind a wait dialog, then fills the adapter and sets
     * the empty view, side bar and notice visibility.
     */
    private class PullAreaListTask extends HikAsyncTask<Void, Void, List<AreaItem>>
    {
        private WaitDialog dialog = new WaitDialog(AreaSelectActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.show();
            areaRetry.setClickable(false);
        }
        
        @Override
        protected List<AreaItem> doInBackground(Void... params)
        {
            // The asset is parsed only until one read succeeds in the process, so that work happens
            // here on the background thread.
            return AreaDataSource.getInstance(AreaSelectActivity.this).getAreas();
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(List<AreaItem> result)
        {
            super.onPostExecute(result);
            // The adapter is handed the singleton's own list object, so it shares that list with
            // AreaDataSource rather than holding a copy.
            areaAdapter.setList((ArrayList<AreaItem>)result);
            
            // An empty list shows the retry view through setEmptyView; a non-empty one shows the
            // notice and the side bar.
            if (result.size() == 0)
            {
                areaList.setEmptyView(emptyView);
                unModifiableArea.setVisibility(View.INVISIBLE);
            }
            else
            {
                unModifiableArea.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
            }
            
            // Region-number mode overrides the branch above: the notice is always removed and the
            // side bar is shown.
            if (requestCode == REGIONNUM_REQUEST)
            {
                unModifiableArea.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
            }
            
            areaAdapter.notifyDataSetChanged();
            dialog.dismiss();
            areaRetry.setClickable(true);
        }
        
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            dialog.cancel();
            areaRetry.setClickable(true);
        }
    }
    
    /**
     * Saves the chosen area on the server in the background; on success the screen closes, and
     * otherwise a toast is picked from the error code.
     */
    private class UpdateAreaTask extends HikAsyncTask<AreaItem, Void, Boolean>
    {
        private WaitDialog dialog = new WaitDialog(AreaSelectActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        
        /**
         * Stays Integer.MIN_VALUE unless the SDK throws, so a plain false result falls through to
         * the default message.
         */
        private int errCode = Integer.MIN_VALUE;
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.show();
        }
        
        @Override
        protected Boolean doInBackground(AreaItem... params)
        {
            boolean result = false;
            if (params.length != 0)
            {
                AreaItem item = params[0];
                try
                {
                    // The cached user info is updated whenever saveArea returns without throwing,
                    // whatever boolean it returns.
                    result = VideoGoNetSDK.getInstance().saveArea(item.getId(), item.getName());
                    AccountMgtCtrl.getInstance().getUserInfo().setAreaId(item.getId());
                    AccountMgtCtrl.getInstance().getUserInfo().setAreaInfo(item.getName());
                }
                catch (VideoGoNetSDKException e)
                {
                    e.printStackTrace();
                    errCode = e.getErrorCode();
                }
            }
            return result;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result)
            {
                finish();
            }
            else
            {
                handleUpdateFaile(errCode);
            }
        }
        
        private void handleUpdateFaile(int errCode)
        {
            // Each of the two listed codes picks its own message string. Any other code, including
            // the unset value, gets the retry message, and every branch passes the code to
            // showToast.
            switch (errCode)
            {
                case 99991:
                    showToast(R.string.account_area_failed_network, errCode);
                    break;
                case 99999:
                    showToast(R.string.account_area_failed_server, errCode);
                    break;
                default:
                    showToast(R.string.account_area_failed_retry, errCode);
                    break;
            }
        }
    }
    
    public interface EXTRA_KEY
    {
        String REQUEST_CODE = "requestCode";
        
        String AREAITEM = "areaItem";
        
        String FORWARD_CLASS = "forwardClass";
        
        String USER_TYPE = "user_type";
    }
    
    /**
     * 单例类，避免重复读取文件，导致效率低下
     */
    public static class AreaDataSource
    {
        
        /**
         * The one shared instance; getInstance replaces it on each call until a parse has
         * completed.
         */
        private static AreaDataSource instance;
        
        private List<AreaItem> areas = new ArrayList<AreaItem>();
        
        /**
         * Set only after the whole asset has parsed. After a failure it stays false, so the next
         * getInstance call builds a new instance and tries again.
         */
        private boolean loaded = false;
        
        private AreaDataSource(Context context)
        {
            InputStream in = null;
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                in = context.getAssets().open("area.xml");
                Document dom = builder.parse(in);
                Element root = dom.getDocumentElement();
                // Each bean element becomes one AreaItem, in document order. Its property children
                // set id, name and telephoneCode from their value attributes, and other property
                // names are ignored. For example, a bean with id 5 and name X but no telephoneCode
                // property gives an item with id 5, name X and the item's default telephone code.
                NodeList nodes = root.getElementsByTagName("bean");// 查找所有bean节点
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    AreaItem areaItem = new AreaItem();
                    Element element = (Element)nodes.item(i);
                    NodeList property = element.getElementsByTagName("property");
                    for (int j = 0; j < property.getLength(); j++)
                    {
                        Element proElement = (Element)property.item(j);
                        String name = proElement.getAttribute("name");
                        if ("id".equals(name))
                        {
                            areaItem.setId(Integer.valueOf(proElement.getAttribute("value")));
                        }
                        
                        if ("name".equals(name))
                        {
                            areaItem.setName(proElement.getAttribute("value"));
                        }
                        
                        if ("telephoneCode".equals(name))
                        {
                            areaItem.setTelephoneCode(proElement.getAttribute("value"));
                        }
                    }
                    // Items are added as they are parsed, so an error part way through leaves the
                    // earlier items in this instance's list while loaded stays false.
                    areas.add(areaItem);
                }
                loaded = true;
            }
            catch (ParserConfigurationException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        /**
         * 获取地域数据源单例
         * @param context
         * @return AreaDataSource
         */
        public static AreaDataSource getInstance(Context context)
        {
            // Only the caller whose read succeeds loads the asset, and later contexts are ignored.
            if (instance == null || !instance.loaded)
            {
                synchronized (AreaDataSource.class)
                {
                    // Checked again under the lock so two threads that both saw an unloaded
                    // instance don't both parse the file.
                    if (instance == null || !instance.loaded)
                    {
                        instance = new AreaDataSource(context);
                    }
                    
                }
            }
            return instance;
        }
        
        /**
         * Returns the live list, not a copy; after loading, the adapter holds this same object.
         */
        public List<AreaItem> getAreas()
        {
            return areas;
        }
        
        public void setAreas(List<AreaItem> areas)
        {
            this.areas = areas;
        }
        
        /**
         * Empties the shared list in place, which also empties what the adapter shows. loaded
         * stays true, so the asset is not read again.
         */
        public void clear()
        {
            areas.clear();
        }
    }
}
