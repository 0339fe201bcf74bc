/*
 * Shows an album's images in a swipeable pager with an "n/total" counter, a button that saves the
 * current image and a button that toggles labels on the pictures. The album arrives as the
 * serializable "pack" extra. The page listener keeps url, currentPosition and the counter in step
 * with the selected page, and the download handler reads url. canDownload allows one save per
 * selected page, and showLabel is handed to the adapter on each toggle.
 */
package com.melvevan.piece;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.hot.entity.AlbumEntity;
import com.melvevan.jintian.R;
import com.melvevan.piece.adapter.PictureDetailAdapter;
import com.melvevan.piece.service.PieceService;

public class ImageDetailActivity extends BaseActivity {
    /**
     * Button captions; the button names the action it will perform, so while labels are shown it
     * reads TIPS_HIDE_LABEL.
     */
    private static final String TIPS_SHOW_LABEL;
    private static final String TIPS_HIDE_LABEL;
    static {
        TIPS_HIDE_LABEL = "隐藏标签";
        TIPS_SHOW_LABEL = "显示标签";
    }
    
    
    @ViewInject(R.id.image_detail_view_pager) private ViewPager image_move;
    @ViewInject(R.id.image_pages) private TextView imagequantity;
    @ViewInject(R.id.hide_button) private Button hide;
    private boolean  showLabel = true;
    PieceService    service;
    AlbumEntity imageObject;
    String              url = null;
    private boolean     canDownload = true;
    DownloadUtils 
                            downloadTool;
    int                 currentPosition;
    PictureDetailAdapter adapter;

    
    /* (non-Javadoc)
     * @see com.melvevan.base.BaseActivity#onDestroy()
    */
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	 if(adapter!=null){
    		adapter.clearAll();
    	}
    }
    
    
    @SuppressLint("NewApi")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_details_main_layout);
        service = new PieceService(getApplicationContext());
        imageObject = (AlbumEntity) getIntent().getExtras().getSerializable("pack");
        // With more than one URL, a first URL containing "clip" is dropped, so url and the counter
        // start at the next image; a lone such URL is kept.
        if(imageObject.urls!=null && imageObject.urls.size()>1 && imageObject.urls.get(0).contains("clip")){
            imageObject.urls.remove(0);
        }
        url = imageObject.urls.get(0);
        ViewUtils.inject(this);
        canDownload=true;
        
        findViewById(R.id.download_image).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (url != null) {
					// Saves at most once until another page is selected, after which repeat taps
					// only show a toast; downloadTool is created on the first save.
					if(canDownload){
						if (downloadTool == null) {
							downloadTool = new DownloadUtils();
						}
						downloadTool.downloadImageFromCache(ImageDetailActivity.this,url, false);
						canDownload=false;
					}else{
						Toast.makeText(ImageDetailActivity.this, "您已下载过", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
        
        adapter = new PictureDetailAdapter(getApplicationContext());
        image_move.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
                if(imageObject.urls.size()>0){
                	// The modulo maps any pager position into the URL list, e.g. 4 URLs and
                	// position 5 give index 1 and the text "2/4".
                	imagequantity.setText(
                            (position % (imageObject.urls.size())) + 1 + "/"
                                    + imageObject.urls.size());
                    url = imageObject.urls.get(position % (imageObject.urls.size()));
                    // Selecting a page re-enables saving for that page's URL.
                    canDownload=true;
                    currentPosition=position;
                }
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
       
        image_move.setAdapter(adapter);
        adapter.setAlbumEntity(imageObject);
        // currentPosition is still 0 here, and selecting the page that is already current need not
        // fire onPageSelected, so the counter is set directly below.
        image_move.setCurrentItem(currentPosition);
        if (imageObject.urls.size() > 0) {
        	
            imagequantity.setText((currentPosition % (imageObject.urls.size())) + 1 + "/" + imageObject.urls.size());
        }
        hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// showLabel starts true; the flag flips first, then the caption and the adapter
				// follow its new value.
				showLabel = !showLabel;
				if (showLabel) {
					hide.setText(TIPS_HIDE_LABEL);
				} else {
					hide.setText(TIPS_SHOW_LABEL);
				}
				adapter.setShowLabel(showLabel);
				
			}
		});
    }
}
