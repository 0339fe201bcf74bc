/*
 * Shows a user's avatar at full size from the photo_url extra sent by the profile screen, with a
 * bar button that saves it from the image cache and a back button that closes the screen.
 */
package com.melvevan.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.jintian.R;
import com.melvevan.piece.PieceSetImagesUtils;

public class UserPhotoActivity extends BaseActivity {
	@ViewInject(R.id.user_image_show)
	private ImageView photo;
	private XUtilsImageLoader loader;
	private String path;
	@ViewInject(R.id.general_bar_tittle)
	private TextView title;
	@ViewInject(R.id.general_bar_more)
	private ImageView more;
	DownloadUtils downloadUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo_look);
		ViewUtils.inject(this);
		loader = new XUtilsImageLoader(this);
		path=getIntent().getStringExtra("photo_url");
		// URLs without _thumb_ go through PieceSetImagesUtils.getUserLoggerPhotos before loading;
		// the extra must be present, because contains is called on it.
		if(!path.contains("_thumb_")){
			path=PieceSetImagesUtils.getUserLoggerPhotos(path);
		}
		title.setText("查看头像");
		more.setVisibility(View.GONE);
		loader.display(photo, path);
	};
	
	@OnClick( {R.id.general_bar_more_linear } )
    public void down(View v) {
		if(path==null){
			ToastUtils.centerToast(UserPhotoActivity.this, "抱歉，图片受损");
		}else{
			// The downloader is created on first use and reused by later clicks.
			if(downloadUtils==null){
				downloadUtils=new DownloadUtils();
			}
			downloadUtils.downloadImageFromCache(UserPhotoActivity.this, path, false);
		}
	}

	@OnClick( { R.id.general_bar_back_linear })
	public void back(View v) {
		finish();
	}
}
