/*
 * Backs the area list with a single-selection adapter. Each row shows an AreaItem's name plus
 * either a check mark or its telephone code, depending on the request code fixed at construction.
 * The selection lives in checkedIndex and checkedState; checkPosition changes it and redraws the
 * list, and isChecked and getCheckItem read it. setList swaps the data and clears the selection,
 * and row views are reused through a ViewRender kept in each view's tag.
 */
package com.calteza.annkevision.accountmgt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.videogo.restful.bean.resp.AreaItem;

import java.util.ArrayList;

public class AreaListAdapter extends BaseAdapter implements SectionIndexer
{
    
    private static final int NON_CHECK = -1;
    
    private ArrayList<AreaItem> list = new ArrayList<AreaItem>();
    
    private int checkedIndex = NON_CHECK;
    
    /**
     * A row counts as selected only when this is true and checkedIndex matches it, so a second tap
     * on the same row can clear the selection while the index is kept.
     */
    private boolean checkedState = false;
    
    private int requestCode = AreaSelectActivity.FORCE_REQUEST;
    
    public AreaListAdapter(int requestCode)
    {
        this.requestCode = requestCode;
    }
    
    public ArrayList<AreaItem> getList()
    {
        return list;
    }
    
    /**
     * A null list is ignored and the old data and selection stay. Otherwise the list object itself
     * is stored, so later changes to it show here. The selection is cleared because the old index
     * may now point at a different item.
     */
    public void setList(ArrayList<AreaItem> list)
    {
        if (list != null)
        {
            this.list = list;
            checkedIndex = NON_CHECK;
            checkedState = false;
        }
    }
    
    @Override
    public int getCount()
    {
        
        return list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        
        return (position >= 0 && position <= list.size() - 1) ? list.get(position) : null;
    }
    
    /**
     * 返回已选择项
     * @return AreaItem
     */
    public AreaItem getCheckItem()
    {
        return (checkedIndex == NON_CHECK || !checkedState) ? null : list.get(checkedIndex);
    }
    
    public void checkPosition(int position)
    {
        if (position >= 0 && position <= list.size() - 1)
        {
            // Tapping the selected row toggles it, and tapping any other row selects that one.
            // Example: with row 3 selected, tapping 3 clears it, tapping 3 again reselects it, and
            // tapping 5 moves the selection to 5. Out-of-range positions are ignored and cause no
            // redraw.
            if (position == checkedIndex)
            {
                checkedState = checkedState ? false : true;
            }
            else
            {
                checkedState = true;
            }
            
            checkedIndex = position;
            notifyDataSetChanged();
        }
    }
    
    public boolean isChecked(int position)
    {
        return ((position >= 0 && position <= list.size() - 1) && (checkedIndex == position && checkedState == true)) ? true
            : false;
    }
    
    @Override
    public long getItemId(int position)
    {
        
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewRender viewRender = null;
        if (convertView == null)
        {
            convertView =
                LayoutInflater.from(CustomApplication.getApplication()).inflate(R.layout.area_list_item, null);
            viewRender = new ViewRender(convertView);
            convertView.setTag(viewRender);
        }
        else
        {
            viewRender = (ViewRender)convertView.getTag();
        }
        viewRender.render(position);
        return convertView;
    }
    
    @Override
    public Object[] getSections()
    {
        
        return null;
    }
    
    @Override
    public int getPositionForSection(int sectionIndex)
    {
        for (int i = 0, size = list.size(); i < size; i++)
        {
            AreaItem item = list.get(i);
            // Returns the first row whose upper-cased name starts with the character whose code
            // equals sectionIndex, e.g. 65 matches a name starting with 'a' or 'A'. With no match
            // it falls back to row 0.
            if (item.getName().toUpperCase().charAt(0) == sectionIndex)
            {
                return i;
            }
        }
        return 0;
    }
    
    @Override
    public int getSectionForPosition(int position)
    {
        
        return 0;
    }
    
    private class ViewRender
    {
        private TextView areaName;
        
        private ImageView areaCheck;
        
        private TextView telephoneCode;
        
        public ViewRender(View v)
        {
            areaName = (TextView)v.findViewById(R.id.areaName);
            areaCheck = (ImageView)v.findViewById(R.id.areaCheck);
            telephoneCode = (TextView)v.findViewById(R.id.telephoneCode);
            // Visibility by mode is set once per inflated view. Region-number mode shows the code
            // and removes the icon, and other modes hide the code and leave the icon INVISIBLE so
            // it keeps its space while unchecked.
            if (requestCode == AreaSelectActivity.REGIONNUM_REQUEST)
            {
                telephoneCode.setVisibility(View.VISIBLE);
                areaCheck.setVisibility(View.GONE);
            }
            else
            {
                telephoneCode.setVisibility(View.GONE);
                areaCheck.setVisibility(View.INVISIBLE);
            }
        }
        
        public void render(int position)
        {
            AreaItem item = (AreaItem)getItem(position);
            if (item != null)
            {
                areaName.setText(item.getName());
                if (requestCode == AreaSelectActivity.REGIONNUM_REQUEST)
                {
                    telephoneCode.setText(item.getTelephoneCode());
                }
                else
                {
                    // The icon is set both ways on every bind because a recycled view may still
                    // show the mark of the row it displayed before.
                    if (isChecked(position))
                    {
                        areaCheck.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        areaCheck.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
