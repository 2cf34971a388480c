/*
 * Lets the user pick an area from a list, and behaves according to a request code read from the
 * intent. In FORCE_REQUEST mode the choice is saved through the presenter and back does not leave
 * the screen. In REGISTER_REQUEST mode the checked item is forwarded to the activity class named
 * in the intent. In REGIONNUM_REQUEST mode tapping an item returns it at once as the activity
 * result. onCreate reads the extras, builds the title bar, adapter and listeners, and applies the
 * visibility for the mode. It then creates the presenter, which calls back getAreaListComplete,
 * handleUpdateFaile or handleUpdateSuccess.
 */
package com.calteza.annkevision.pre.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaListAdapter;
import com.calteza.annkevision.accountmgt.SideBar;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends BaseActivity implements AreaSelectContract.View{

    /**
     * These three mode values are compared against the "requestCode" extra.
     */
    public static int REGISTER_REQUEST = 1;

    public static int FORCE_REQUEST = 2;

    public static int REGIONNUM_REQUEST = 3;
    @Bind(R.id.title_bar)
    public TitleBar mTitleBar;
    @Bind(R.id.area_list)
    public ListView areaList;
    @Bind(R.id.areaEmptyView)
    public View emptyView;
    @Bind(R.id.unModifiableArea)
    public View unModifiableArea;
    @Bind(R.id.areaRetry)
    public TextView areaRetry;

    @Bind(R.id.areaSelectSideBar)
    public SideBar sideBar;
    @Bind(R.id.indexText)
    public TextView indexText;

    public AreaListAdapter areaAdapter;

    public AreaSelectPresent mPresent;

    public Button cancelBtn;

    public Button completeBtn;

    private int requestCode;

    /**
     * The activity that receives the chosen item in non-force modes. When it is null the screen
     * simply finishes.
     */
    private Class<?> forwardClass = null;

    /**
     * Integer.MAX_VALUE means no "usertype" extra was supplied. In that case the forwarded intent
     * leaves the user type out.
     */
    private int userType = Integer.MAX_VALUE;

    public AreaSelectActivity(){
        super();
        requestCode = FORCE_REQUEST;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_select);
        ButterKnife.bind(this);

        // initData must run before initAdapter, because the adapter is built with requestCode.
        // initTitleBar must run before renderView, which changes the visibility of the buttons it
        // creates.
        initData();
        initTitleBar();
        initAdapter();
        initListener();
        renderView();

        // The presenter is created last because getAreaList calls getAreaListComplete straight
        // away, which needs the adapter and views.
        mPresent = new AreaSelectPresent(this);
        mPresent.getAreaList();
    }

    public void initData(){
        if(getIntent() != null){
            // If the extra is absent the mode becomes REGIONNUM_REQUEST. The FORCE_REQUEST set in
            // the constructor only remains when getIntent() returns null.
            requestCode = getIntent().getIntExtra("requestCode", REGIONNUM_REQUEST);
            forwardClass = (Class<?>) getIntent().getSerializableExtra("forwardclass");
            userType = getIntent().getIntExtra("usertype", Integer.MAX_VALUE);
        }
    }

    public void initTitleBar(){
        cancelBtn = mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        completeBtn = mTitleBar.addRightTextButton(getText(R.string.account_area_complete_txt), new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The complete button does nothing but show a toast until an item is checked.
                if(areaAdapter.getCheckItem() == null){
                    showToast(R.string.account_area_choose_toast);
                }else{
                    // Force mode does not finish here. handleUpdateSuccess closes the screen once
                    // the server accepts the area.
                    if(requestCode == FORCE_REQUEST){
                        //保存区域信息，然后返回，变更请求
                        mPresent.saveArea(areaAdapter.getCheckItem());
                    }else{
                        //将areaitem信息传递到下一个页面，并且隐藏自己
                        if(forwardClass != null){
                            Intent intent = new Intent(AreaSelectActivity.this, forwardClass);
                            // The OAuth extra is copied unchanged from this screen's intent, so it
                            // reaches the next screen.
                            intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com" +
                                    ".videogo.EXTRA_LOGIN_OAUTH"));
                            intent.putExtra("areaItem", areaAdapter.getCheckItem());
                            // For example, the enterprise path in RegisterSelectUserType sends
                            // usertype 1, which is added here. The family path sends none, so the
                            // bundle is skipped.
                            if(userType != Integer.MAX_VALUE){
                                Bundle bundle = new Bundle();
                                bundle.putInt("usertype", userType);
                                intent.putExtras(bundle);
                            }
                            startActivity(intent);
                            finish();
                        }else{
                            finish();
                        }

                    }
                }
            }
        });
    }

    public void initAdapter(){
        areaAdapter = new AreaListAdapter(requestCode);
        areaList.setAdapter(areaAdapter);
    }

    public void initListener(){
        areaRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaRetry.setClickable(false);
            }
        });

        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((AreaListAdapter)parent.getAdapter()).checkPosition(position);
                // In region-number mode a tap both checks the item and returns it, which is why
                // renderView hides the complete button in that mode.
                if(requestCode == REGIONNUM_REQUEST){
                    sendResult();
                }
            }
        });
    }

    private void renderView(){
        sideBar.setTextView(indexText);
        sideBar.setListView(areaList);

        // Force mode only hides cancel; the title and the complete button keep their layout
        // defaults.
        if(requestCode == FORCE_REQUEST){
            //强制选择，无法返回
            cancelBtn.setVisibility(View.INVISIBLE);
        }else if(requestCode == REGISTER_REQUEST){
            //注册
            cancelBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(R.string.account_area_txt);
        }else if(requestCode == REGIONNUM_REQUEST){
            //变更区域
            cancelBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.INVISIBLE);
            mTitleBar.setTitle(R.string.account_regionNum_txt_1);
            unModifiableArea.setVisibility(View.GONE);
        }
    }

    /**
     * Sets RESULT_OK with the checked item, or RESULT_CANCELED when none is checked, and finishes
     * in both cases.
     */
    private void sendResult() {
        AreaItem result = areaAdapter.getCheckItem();
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("areaItem", areaAdapter.getCheckItem());
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {

        // Force mode keeps the user here with a toast. Region mode uses the normal back. Any other
        // mode asks for confirmation and then finishes with RESULT_CANCELED.
        if(requestCode == FORCE_REQUEST){
            showToast(R.string.account_area_choose_toast);
        }else if(requestCode == REGIONNUM_REQUEST){
            super.onBackPressed();
        }else{
            new AlertDialog.Builder(this).setTitle(R.string.account_area_choose_hint)
                    .setMessage(R.string.account_confirm_cancel_choose)
                    .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    @Override
    public void getAreaListComplete(List<AreaItem> list) {
        // setList takes an ArrayList, so the list handed back by the presenter is cast to it.
        areaAdapter.setList((ArrayList<AreaItem>)list);

        // An empty list shows emptyView through the ListView and hides unModifiableArea. A
        // non-empty list shows it together with the side bar.
        if(list.size() == 0){
            areaList.setEmptyView(emptyView);
            unModifiableArea.setVisibility(View.INVISIBLE);
        }else{
            unModifiableArea.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
        }

        // Region mode overrides the branch above: unModifiableArea is always removed and the side
        // bar shown, even when the list is empty.
        if(requestCode == REGIONNUM_REQUEST){
            unModifiableArea.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }

        areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleUpdateFaile(int errCode) {
        // 99999 selects the server-failure text and 99991 the network-failure text. Any other code
        // gets the retry text. The code itself is always passed to showToast.
        switch (errCode) {
            case 99999:
                showToast(R.string.account_area_failed_server, errCode);
                break;
            case 99991:
                showToast(R.string.account_area_failed_network, errCode);
                break;
            default:
                showToast(R.string.account_area_failed_retry, errCode);
                break;
        }
    }

    @Override
    public void handleUpdateSuccess() {
        // A successful save closes the screen without setting a result.
        finish();
    }
}
