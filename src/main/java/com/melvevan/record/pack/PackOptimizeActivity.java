/*
 * Lets the user edit a set of up to nine photos before publishing, giving each a filter, draggable
 * time, place or text labels and optional cropping. The photo strip adapter keeps per-photo state
 * (url, filter, filter index, labels, snapshot) by index, while one FilterView and a label layer
 * show only the photo at areaAdapterPosition. Switching photos snapshots the outgoing one first,
 * then loads the incoming url, filter and labels. Labels, crops and extra photos come back through
 * onActivityResult; Next snapshots the current photo, saves every image and opens the publish
 * screen.
 */
package com.melvevan.record.pack;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.melvevan.base.AsyncCallBack;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.PhotoUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.dialog.DialogWithBackground;
import com.melvevan.base.filter.Filter;
import com.melvevan.base.image.ImageCompressionUtils;
import com.melvevan.base.image.ViewTransBitmapUtils;
import com.melvevan.base.image.XUtilsImageLoaderFilterView;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.base.widget.FilterView;
import com.melvevan.base.widget.listview.HorizontalListView;
import com.melvevan.jintian.R;
import com.melvevan.record.adapter.FilterAdapter;
import com.melvevan.record.adapter.PackPhotoAreaAdapter;
import com.melvevan.record.listener.OnFilterSelectListener;
import com.melvevan.record.listener.OnPhotoSelectListener;
import com.melvevan.record.service.PackPublishService;
import com.melvevan.record.tag.PictureTagLayout;
import com.melvevan.record.tag.PictureTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 背包图集界面
 */
public class PackOptimizeActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Subtracted from half the window width to place a new label; see getLabelInitPosition.
	 */
	private static final int MARGIN_LEFT = 60;
	private static final int MARGIN_TOP = 80;
	private static final int ADD_PHOTO_REQUEST_CODE = 256;
	/**
	 * Upper bound on photos in the strip; addPhoto asks the picker only for the remaining slots.
	 */
	private static final int MAX_NUMS = 9;
	
	/**
	 * The filter strip starts visible, so the first tap on the filter button hides it.
	 */
	boolean showFilter = true;
	boolean showAddLabelBtn = false;
	
	/**
	 * Index in areaAdapter of the photo on screen. Every per-photo adapter write uses it; it is -1
	 * after that photo is deleted until another is selected.
	 */
	int areaAdapterPosition = 0;
	
	List<String> urls;
	/**
	 * Labels on the drag layer for the current photo. After a selection this is the same list
	 * object as that photo's Data.labels, so adding or deleting a tag updates the stored labels
	 * too.
	 */
	List<PictureTagView> currentLabels;
	
	String currentUrl;
	
	/**
	 * Starting position for each new label, computed once in onCreate.
	 */
	int labelInitX, labelInitY;
	
	Animation filterAreaIn;
	Animation filterAreaOut;
	
	private HorizontalListView photoListView;
	private HorizontalListView filterListView;
	private FilterView photoEdit;
	private View btnAddPicture;
	private View btnBack;
	private View btnNext;
	private View btnCut;
	private View btnFilter;
	private View btnLabel;
	private View time;
	private View place;
	private View text;
	private PictureTagLayout labelDragArea;
	private OnPhotoSelectListener selectListener;
	private View filterArea;
	
	FilterAdapter filterAdapter;
	PackPhotoAreaAdapter areaAdapter;
	PackPublishService service;
	
	DialogWithBackground labelBtnWindow;
	
	private View labelArea;
	XUtilsImageLoaderFilterView loader;
	
	private String packDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because it needs only the window size, not the layout.
		getLabelInitPosition();
		setContentView(R.layout.record_pack_optimize_layout);
		service = new PackPublishService(getApplicationContext());
		
		Intent intent = getIntent();
		urls = intent.getStringArrayListExtra("urls");
		packDate = intent.getStringExtra("date");
		
		loader = new XUtilsImageLoaderFilterView(getApplicationContext());
		
		initViews();
		bindFunctions();
		
		ToastUtils.centerToast(getApplicationContext(), "长按图片列表可移除图片");
	}
	
	private void getLabelInitPosition() {
		// Both coordinates come from the window width. For a width of 1080 this gives x = 540 - 60
		// = 480 and y = 540 - 80 = 460.
		labelInitX = WindowsUtils.getWindowsSize(this,WindowsUtils.WIDTH)/2
				-MARGIN_LEFT;// 添加标签的初始位置
		labelInitY = WindowsUtils.getWindowsSize(this, WindowsUtils.WIDTH)/2
				-MARGIN_TOP;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in stages: first it leaves photo delete mode, then it closes the label
		// button window, and only then does the default handling run.
		boolean result;
		if(selectListener != null && selectListener.getOnDeleteMode()){
			selectListener.cancelDeleteMode();
			result = false;
		}else if(labelBtnWindow != null&&labelBtnWindow.isShowing()){
			labelBtnWindow.dismiss();
			result = false;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void initViews() {
		filterAreaIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.filter_area_in);
		filterAreaOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.filter_area_out);
		
		//findViewById
		photoListView = (HorizontalListView) findViewById(R.id.record_pack_optimize_photo_listview);
		filterListView = (HorizontalListView) findViewById(R.id.record_pack_optimize_filter_listview);
		photoEdit = (FilterView) findViewById(R.id.record_pack_optimize_photo_edit);
		btnAddPicture = findViewById(R.id.record_pack_optimize_add_picture);
		btnBack = findViewById(R.id.record_pack_optimize_back);
		btnNext = findViewById(R.id.record_pack_optimize_next);
		
		btnCut = findViewById(R.id.record_pack_optimize_button_cut);
		btnFilter = findViewById(R.id.record_pack_optimize_button_filter);
		btnLabel = findViewById(R.id.record_pack_optimize_button_label);
		filterArea = findViewById(R.id.record_pack_optimize_filter_area);
		labelDragArea = (PictureTagLayout) findViewById(R.id.record_pack_optimize_photo_label_drag_area);
		// The label buttons live in a separately inflated layout, so they must be found here
		// before bindFunctions attaches listeners to them.
		initPopuWindowLayout();
	}
	/**
	 * 获取添加标签按钮区域LAYOUT
	 */
	private void initPopuWindowLayout() {
		labelArea = getLayoutInflater().inflate(R.layout.record_add_label_btn_area_layout, null);
		time = labelArea.findViewById(R.id.record_pack_tag_add_time);
		place = labelArea.findViewById(R.id.record_pack_tag_add_place);
		text = labelArea.findViewById(R.id.record_pack_tag_add_text);
	}
	/**
	 * 绑定事件
	 */
	private void bindFunctions() {
		buildQuitButton(btnBack);
		
		btnAddPicture.setOnClickListener(this);
		btnCut.setOnClickListener(this);
		btnFilter.setOnClickListener(this);
		btnLabel.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		time.setOnClickListener(this);
		place.setOnClickListener(this);
		text.setOnClickListener(this);
		
		// Wraps the label button layout built in initPopuWindowLayout, which must therefore run
		// first.
		labelBtnWindow = new DialogWithBackground(labelArea, this,
				R.style.ThreeLabelBtnAnim);
		filterAdapter = new FilterAdapter(getApplicationContext(),
				urls.get(0));
		filterListView.setAdapter(filterAdapter);
		areaAdapter = new PackPhotoAreaAdapter(getApplicationContext(), urls);
		photoListView.setAdapter(areaAdapter);
		selectListener = new OnPhotoSelectListener(getApplicationContext());
		
		selectListener.setOnSelectChangeListener(new OnPhotoSelectListener.OnSelectChangeListener() {
				
				@Override
				public void onSelected(PackPhotoAreaAdapter.Data data, int position) {
					// The outgoing index is kept so its snapshot can be taken before the new photo
					// replaces it on the view.
					int prePosition = areaAdapterPosition;
					areaAdapterPosition = position;
					saveBtimap(prePosition);
					if(data.url != null){
						loader.display(photoEdit, data.url);
						currentUrl = data.url;
					}
					if(data.filter != null){
						photoEdit.setFilter(data.filter);
						filterAdapter.clearAllSelectedStatus();
						filterAdapter.selectData(data.filterPosition);
					}
					// A photo with no labels yet gets a fresh list, so labels added while it is
					// shown are stored on its Data through currentLabels.
					if(data.labels == null){
						data.labels = new ArrayList<PictureTagView>();
					}
					// The old labels are removed before currentLabels is reassigned; otherwise
					// they would stay on the layer over the new photo.
					removeLabelsFromParent(labelDragArea, currentLabels);
					currentLabels = data.labels;
					addLabelsOnPicture(labelDragArea, photoEdit, currentLabels);
				}

				@Override
				public void onDeleted(int position) {
					// The edited photo moves down with the others; if it was the one deleted, the
					// next selection has no edit to save.
					if (position < areaAdapterPosition) {
						areaAdapterPosition--;
					} else if (position == areaAdapterPosition) {
						areaAdapterPosition = -1;
					}
				}
		});
		photoListView.setOnItemClickListener(selectListener);
		photoListView.setOnItemLongClickListener(selectListener);
		
		OnFilterSelectListener filterListener = new OnFilterSelectListener();
		filterListView.setOnItemClickListener(filterListener);
		filterListener.setListener(new OnFilterSelectListener.OnFilterSelectChangeListener() {
			@Override
			public void onChange(Filter filter, int position) {
				// Applies the filter on screen and records both the Filter and its list index on
				// the current photo, so reselecting the photo restores the filter and its
				// highlight.
				photoEdit.setFilter(filter);
				areaAdapter.setFilterByPosition(areaAdapterPosition, filter);
				areaAdapter.setFilterPosition(areaAdapterPosition, position);
			}
		});
		
		if(urls!=null){
			// The first photo is shown at start with an empty label list that is stored in the
			// adapter only once a label is added.
			currentUrl = urls.get(areaAdapterPosition);
			loader.display(photoEdit, currentUrl);
			currentLabels = new ArrayList<PictureTagView>();
		}
	}
	
	/**
	 * Captures the photo as drawn with its filter, compresses it and recycles the full-size
	 * capture. The compressed bitmap is then stored for the given index through the base class's
	 * doInAsync, with no progress message. Nothing happens if the view has no destination rect yet
	 * or the index is -1.
	 */
	private void saveBtimap(final int position) {
		Rect rect = photoEdit.getMDestRect();
		if(rect != null && position >= 0){
			rect.right -- ;
			rect.bottom -- ;
			// The capture runs on the calling thread because it reads the view as drawn; only the
			// adapter store is deferred.
			Bitmap bmpBig = ViewTransBitmapUtils.convertViewToBitmap(photoEdit, rect);
			final Bitmap bmpSmall = ImageCompressionUtils.compressByQuality(bmpBig);
			bmpBig.recycle();
			AsyncCallBack call = new AsyncCallBack() {
				@Override
				public void doInAsync() {
					areaAdapter.setBitmapByPosition(position, bmpSmall);
				}
			};
			super.doInAsync(false, "", call);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_pack_optimize_add_picture:
			addPhoto();
			break;
		case R.id.record_pack_optimize_button_cut:
			// Cropping drops the photo's filter and labels, so it opens only after the user
			// confirms; the cancel listener does nothing.
			DialogInterface.OnClickListener op = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openCutActivity();
				}
			};
			DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			};
			showClearFilterAndLabelsTips(op, no);
			break;
		case R.id.record_pack_optimize_button_filter:
			changeFilterAreaVisibility();
			break;
		case R.id.record_pack_optimize_button_label:
			showOrHideAddLabelBtnArea();
			// The drag area is fitted to the visible image each time the label button is pressed,
			// so labels stay inside the picture.
			resetLabelDragAreaSize(labelDragArea, photoEdit);
			break;
		case R.id.record_pack_optimize_next:
			Rect rect = photoEdit.getMDestRect();
			if(rect != null){
				rect.right -- ;
				rect.bottom -- ;
				// The final capture is taken before the background work starts; compression,
				// saving and the publish screen all run inside the callback with a progress
				// message.
				final Bitmap bmp = ViewTransBitmapUtils.convertViewToBitmap(photoEdit, rect);
				String message = "正在保存数据，请稍候...";
				AsyncCallBack call = new AsyncCallBack() {
					@Override
					public void doInAsync() {
						openPublishActivity(bmp);
					}
				};
				super.doInAsync(true, message, call);
			}
			break;
		//以下是点击添加标签按钮的监听事件
		case R.id.record_pack_tag_add_time:
			// Time and text labels share one screen, told apart by "type" (1 or 2); all three
			// label screens use request code 515.
			Intent intent = new Intent("com.melvevan.record.tag.AddNoteActivity");
			intent.putExtra("type", 1);
			startActivityForResult(intent, 515);
			break;
			
		case R.id.record_pack_tag_add_place:
			Intent intent2 = new Intent("com.melvevan.record.tag.AddLocationTagActivity");
			startActivityForResult(intent2, 515);
			break;
		case R.id.record_pack_tag_add_text:
			Intent intent3 = new Intent("com.melvevan.record.tag.AddNoteActivity");
			intent3.putExtra("type", 2);
			startActivityForResult(intent3, 515);
			break;
		default:
			break;
		}
	}
	private void changeFilterAreaVisibility() {
		showFilter = !showFilter;
		if(showFilter){
			filterArea.setVisibility(View.VISIBLE);
			filterArea.startAnimation(filterAreaIn);
		}else{
			filterArea.startAnimation(filterAreaOut);
			// The hide animation gets 500 ms before the view is set to GONE. The flag is checked
			// again so a quick second tap that shows the area again is not undone.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!showFilter){
						filterArea.setVisibility(View.GONE);
					}
				}
			}, 500);
		}
	}
	/**
	 * 显示或隐藏添加标签区域
	 */
	private void showOrHideAddLabelBtnArea() {
		showAddLabelBtn = !showAddLabelBtn;
		if(showAddLabelBtn){
			labelBtnWindow.showPopuwindow(btnLabel,17);
			// After showing, this sets the flag back to false (true becomes !true, which is
			// false), so each tap on the label button shows the window again. Hiding happens
			// through the back key or after a label is added.
			showAddLabelBtn = !showAddLabelBtn?true:false;
		}else{
			if(labelBtnWindow != null){
				labelBtnWindow.dismiss();
			}
		}
    }
	/**
	 * 增加图片
	 */
	private void addPhoto() {
		// The picker is asked only for the free slots. With 6 photos in the strip it receives
		// maxNum 3.
		int max = MAX_NUMS - areaAdapter.getCount();
		if(max > 0){
			Intent intent = new Intent("com.melvevan.record.pack.RecordPackPhotoActivity2");
			intent.putExtra("maxNum" , max);
			startActivityForResult(intent, ADD_PHOTO_REQUEST_CODE);
		}else{
			ToastUtils.centerToast(getApplicationContext(), "最多只能添加9张图片哦");
		}
	}
	
	/**
	 * 显示提示信息
	 * @param ok
	 * @param cancel
	 */
	private void showClearFilterAndLabelsTips(DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		String title = "确定要对图片进行裁剪吗";
		String msg = "裁剪后，原图片的滤镜和标签将被移除，需重新添加";
		String ok_tip = "是";
		String cancel_tip = "否";
		super.showMessageByAlertDialog(title, msg, ok_tip, cancel_tip, ok, cancel);
	}
	/**
	 * 打开裁剪Activity
	 */
	private void openCutActivity() {
		Intent intent = new Intent("com.melvevan.record.pack.OptimizeCutActivity");
		// The crop screen receives the current photo's url and request code 561; a result of 769
		// carrying "result" replaces the photo.
		intent.putExtra("image", currentUrl);
		// the crop screen answers 769 with its "result" only in this mode
		intent.putExtra(OptimizeCutActivity.KEY_FOR_PHOTO, true);
		startActivityForResult(intent, 561);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The defaults mean that only the three label branches produce a non-empty result. The
		// label block at the end runs only for them.
		String result = "";
		int type = 2;
		if(requestCode == ADD_PHOTO_REQUEST_CODE&&
				resultCode == 1027){
			List<String> imageUrls = data.getStringArrayListExtra("urls");
			if(imageUrls != null){
				areaAdapter.add(imageUrls);
			}
		}else
		if(requestCode == 561&&
				resultCode == 769){
			String newImageUrl = data.getStringExtra("result");
			if(newImageUrl != null&&!"".equals(newImageUrl)){
				currentUrl = newImageUrl;
				// The cropped image replaces the photo at the same index as a fresh Data with no
				// filter, labels or snapshot.
				areaAdapter.delete(areaAdapterPosition);
				areaAdapter.insert(areaAdapterPosition, areaAdapter.new Data(newImageUrl));
				// Display and reset wait 1000 ms after the adapter change before reloading the
				// view from currentUrl.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loader.display(photoEdit, currentUrl);
						resetFilterAndLabel();
					}
				}, 1000);
			}
		}else if(requestCode == 513&&
				resultCode == 257){
			// When the publish screen reports 257, this screen passes the same code back and
			// closes.
			setResult(257);
			finish();
		}else
		if(requestCode == 515&&
				resultCode == 2){
			// Result code 2 is a place label (type 3), 3 is a time label (type 1) and 4 is a text
			// label (type 2).
			result = data.getStringExtra("location");
			type = 3;
		}else
		if(requestCode == 515&&
				resultCode == 3){
			result = data.getStringExtra("result");
			type = 1;
		}else
		if(requestCode == 515&&
				resultCode == 4){
			result = data.getStringExtra("result");
			type = 2;
		}
		if(!TextUtils.equals("",result)){
			if(currentLabels == null){
				currentLabels = new ArrayList<PictureTagView>();
			}
			// The tag is told the displayed image size rather than the view size, so it can place
			// itself within the picture.
			Size size = getImageSize(photoEdit);
			PictureTagView tag = labelDragArea.addItem(labelInitX,labelInitY, result, type);
			tag.setParentSize(size.width, size.height);
			tag.setDeletInterf(new PictureTagView.TagDeletInterf() {
				
				@Override
				public void deletTag(View view) {
					labelDragArea.removeView(view);
					// The removal acts on the list that is current when the tag is deleted.
					currentLabels.remove(view);
				}
			});
			currentLabels.add(tag);
			// This links the list to the current photo in the adapter, which matters for the
			// initial list created in bindFunctions.
			areaAdapter.setLabelsByPosition(areaAdapterPosition, currentLabels);
			if(labelBtnWindow != null){
				labelBtnWindow.dismiss();
			}
		}
	}
	private void resetFilterAndLabel() {
		// Clears the stored labels and filter, removes the old tags from the layer and highlights
		// filter 0. The view then takes whatever filter the adapter now reports for this index.
		areaAdapter.clearLabelAndFilterByPosition(areaAdapterPosition);
		removeLabelsFromParent(labelDragArea,currentLabels);
		currentLabels = new ArrayList<PictureTagView>();
		filterAdapter.clearAllSelectedStatus();
		filterAdapter.selectData(0);
		photoEdit.setFilter(areaAdapter.getDataFilterByPosition(areaAdapterPosition));
	}
	/**
	 * 打开确认发布Activity
	 * @param lastBitmap 缓存的最终结果
	 */
	private void openPublishActivity(Bitmap lastBitmap) {
		// Runs in the async callback from onClick. It stores the compressed final snapshot for the
		// current photo, then saves every photo's image and builds label JSON from the adapter.
		final Bitmap bmp = ImageCompressionUtils.compressByQuality(lastBitmap);
		areaAdapter.setBitmapByPosition(areaAdapterPosition, bmp);
		lastBitmap.recycle();
		Intent intent = new Intent("com.melvevan.record.pack.PackPublishActivity");
		List<String> newpath = service.saveTheImage(getApplicationContext(), areaAdapter);
		String labelJson = service.getLabelJson(areaAdapter);//获得LABEL的JSON字符串
		intent.putExtra("json", labelJson);
		intent.putExtra("date", packDate);
		
		// The cast assumes saveTheImage returns an ArrayList.
		intent.putStringArrayListExtra("datas", (ArrayList<String>)newpath);
		startActivityForResult(intent, 513);
	}
	/**
	 * 移除所有标签
	 * @param container
	 * @param labels
	 */
	private void removeLabelsFromParent(PictureTagLayout container,List<PictureTagView> labels) {
		if(labels != null){
			for (PictureTagView label : labels) {
				container.removeView(label);
			}
		}
	}
	/**
	 * 设置标签显示在图片上
	 * @param container
	 * @param image
	 * @param labels
	 */
	private void addLabelsOnPicture(PictureTagLayout container,FilterView image,List<PictureTagView> labels) {
		if(labels != null){
			for (int i = 0; i < labels.size(); i++) {
				PictureTagView label = labels.get(i);
				// Label coordinates are relative to the image, so they are shifted by the
				// letterbox gap. For MATCH_HEIGHT the gap is on the left and right, so x moves;
				// for MATCH_WIDTH it is on the top and bottom, so y moves. Other match types add
				// nothing.
				if(image.getMatchType() == FilterView.ImageMatchType.MATCH_HEIGHT){
					PhotoUtils.addTap(container,label,
							label.getLocationX() + image.getBitmapStartDistance() , label.getLocationY());
				}else if(image.getMatchType() == FilterView.ImageMatchType.MATCH_WIDTH){
					PhotoUtils.addTap(container,label,
							label.getLocationX() , label.getLocationY() + image.getBitmapStartDistance());
				}
			}
		}
	}
	/**
	 * 设置标签区域的大小，适应缩放后的图片显示
	 * @param labelDragArea
	 * @param photoEdit
	 */
	private void resetLabelDragAreaSize(PictureTagLayout labelDragArea,FilterView photoEdit) {
		// Starts full size and then trims the letterbox gap on both sides of the short axis,
		// leaving the drag area exactly over the drawn image.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		FilterView.ImageMatchType type = photoEdit.getMatchType();
		if(type == FilterView.ImageMatchType.MATCH_HEIGHT){
			params.leftMargin = photoEdit.getBitmapStartDistance();
			params.rightMargin = photoEdit.getBitmapStartDistance();
		}else if(type == FilterView.ImageMatchType.MATCH_WIDTH){
			params.topMargin = photoEdit.getBitmapStartDistance();
			params.bottomMargin = photoEdit.getBitmapStartDistance();
		}
		labelDragArea.setLayoutParams(params);
	}
	/**
	 * 获取图片显示的大小
	 * @return
	 */
	private Size getImageSize(FilterView photoEdit){
		// The gap is removed twice, once for each side. A 1080x1080 view with MATCH_HEIGHT and a
		// start distance of 135 yields 810x1080.
		int width = photoEdit.getWidth();
		int height = photoEdit.getHeight();
		FilterView.ImageMatchType type = photoEdit.getMatchType();
		if(type == FilterView.ImageMatchType.MATCH_HEIGHT){
			width -= photoEdit.getBitmapStartDistance()*2;
		}else if(type == FilterView.ImageMatchType.MATCH_WIDTH){
			height -= photoEdit.getBitmapStartDistance()*2;
		}
		return new Size(width, height);
	}
	
	/**
	 * A plain width and height pair returned by getImageSize.
	 */
	class Size{
		int width;
		int height;
		public Size(int width,int height){
			this.width = width;
			this.height = height;
		}
	}
}
