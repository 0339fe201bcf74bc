/*
 * Backs a list that mixes two row layouts chosen per item: a JSONObject carrying a non-null
 * "de_fst_img_url" uses the ten layout, and anything else uses the piece layout. getView inflates
 * or reuses a row for that type and lets the matching helper bind its holder to the row. It then
 * hands the item, holder and whole list to that helper's setData for filling. Both helpers share
 * one image loader, taken from pieceAdapterUtils when the adapter is built.
 */
package com.melvevan.composite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.hot.adapter.PieceAdapterUtils;
import com.melvevan.hot.adapter.PieceViewHolder;
import com.melvevan.jintian.R;
import com.melvevan.today.ten.TenAdapterUtils;
import com.melvevan.today.ten.TenViewHolder;

import java.util.List;

public class CompositeAdapter extends BaseAdapter {

    private Context context;

    private List<JSONObject> data;

    public PieceAdapterUtils pieceAdapterUtils;

    private TenAdapterUtils tenAdapterUtils;

    private boolean isPhotoClick = true;

    public static final int TYPE_PIECE = 0;

    public static final int TYPE_TEN = 1;

    public static final int TYPE_COUNT = 2;

    /**
     * The default 3 is always replaced by the constructor; the value is only forwarded to the
     * helpers' setData.
     */
    private int dataType = 3;

    public CompositeAdapter(int dataType, Context context,
                            List<JSONObject> data, boolean isPhotoClick)
    {
        this.dataType = dataType;
        this.context = context;
        this.data = data;
        this.isPhotoClick = isPhotoClick;
        pieceAdapterUtils = new PieceAdapterUtils(context);
        tenAdapterUtils = new TenAdapterUtils(context, pieceAdapterUtils.xLoader);
    }

    /**
     * Leaves data null, and getCount reads data.size() unchecked, so setData must run before the
     * list asks for a count.
     */
    public CompositeAdapter(int dataType, Context context,
                            boolean isPhotoClick)
    {
        this.dataType = dataType;
        this.context = context;
        this.isPhotoClick = isPhotoClick;
        pieceAdapterUtils = new PieceAdapterUtils(context);
        tenAdapterUtils = new TenAdapterUtils(context, pieceAdapterUtils.xLoader);
    }

    public List<JSONObject> getData()
    {
        return data;
    }

    /**
     * Replaces the list reference, not its contents, and redraws at once.
     */
    public void setData(List<JSONObject> data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public int getViewTypeCount()
    {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (data != null && data.size() > 0)
        {
            // For example, an item whose "de_fst_img_url" is any string, even an empty one,
            // becomes TYPE_TEN; a missing key gives TYPE_PIECE.
            String flag = data.get(position).getString("de_fst_img_url");
            if (flag != null)
            {
                return TYPE_TEN;
            }
        }
        return TYPE_PIECE;
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PieceViewHolder pieceViewHolder = null;
        TenViewHolder tenViewHolder = null;
        if (pieceAdapterUtils == null)
        {
            pieceAdapterUtils = new PieceAdapterUtils(context);
        }
        int type = getItemViewType(position);

        if (convertView == null)
        {
            switch (type)
            {
                case TYPE_PIECE:
                    convertView = LayoutInflater.from(context).inflate(R.layout.square_detail_item, null);
                    pieceViewHolder = new PieceViewHolder();
                    break;
                case TYPE_TEN:
                    convertView = LayoutInflater.from(context).inflate(R.layout.ten_item_layout, null);
                    tenViewHolder = new TenViewHolder();
                    break;

                default:
                    break;
            }
        }
        else
        {
            // Casting the tag works only because the list recycles rows per view type, which
            // getViewTypeCount and getItemViewType make it do; a row of the other type never
            // arrives here.
            switch (type)
            {
                case TYPE_PIECE:
                    pieceViewHolder = (PieceViewHolder) convertView.getTag();
                    break;
                case TYPE_TEN:
                    tenViewHolder = (TenViewHolder) convertView.getTag();
                    break;

                default:
                    break;
            }
        }

        // Binding runs for new and reused rows alike, with the holder found or created above.
        if (type == TYPE_TEN)
        {
            tenAdapterUtils.bindViewHolder(tenViewHolder, convertView);
        }
        else
        {
            pieceAdapterUtils.bindViewHolder(pieceViewHolder, convertView);
        }

        // With an empty list the row is returned bound but unfilled.
        if (data != null && data.size() > 0)
        {
            JSONObject item = data.get(position);
            // 根据数据来判断是帖子还是图片集
            switch (type)
            {
                case TYPE_PIECE:
                    pieceAdapterUtils.setData(item, pieceViewHolder, dataType, null, data, this, false, isPhotoClick, parent, position, true);
                    break;
                case TYPE_TEN:
                    tenAdapterUtils.setData(item, tenViewHolder, dataType, null, data, this, false, isPhotoClick);
                    break;

                default:
                    break;
            }

        }
        return convertView;
    }
}
