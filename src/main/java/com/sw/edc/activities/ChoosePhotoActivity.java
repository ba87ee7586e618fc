/*
 * Lets the user pick an image from the device's media store, crop it to a fixed square and save it
 * as a JPEG. loadPhotos queries the media store on the calling thread, fills allImagePaths and
 * currentPaths, and shows the first image in the crop view. It then starts loadFolders on a
 * background thread, which groups images by parent directory. Both report completion through the
 * shared handler as messages 0 and 1, which handleMessage turns into a grid refresh and the folder
 * drop-down. Tapping a grid cell loads that image into the crop view, picking a folder refills
 * currentPaths in place, and the confirm button runs cropAndSave, which writes to outputUri and
 * hands the URI on according to sourceType.
 */
package com.sw.edc.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.edc.R;
import com.sw.edc.adapter.DirAdapter;
import com.sw.edc.adapter.PhotoAdapter;
import com.sw.edc.activities.camera.Camera3Activity_;
import com.sw.edc.common.ClientHolder;
import com.sw.edc.common.model.Category;
import com.sw.edc.common.model.MediaItem;
import com.sw.edc.model.FileInfo;
import com.sw.edc.ucrop.util.StreamUtil;
import com.sw.edc.ucrop.view.GestureCropImageView;
import com.sw.edc.ucrop.view.OverlayView;
import com.sw.edc.ucrop.view.TransformImageView;
import com.sw.edc.ucrop.view.UCropView;
import com.sw.edc.utils.AppConfig;
import com.sw.edc.utils.DensityUtils;
import com.sw.edc.utils.Logger;
import com.sw.edc.utils.ScreenUtils;
import com.sw.edc.utils.TrackingEvents;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 图片选择
 */
@EActivity(R.layout.activity_choose_photo)
public class ChoosePhotoActivity extends BaseActivity implements Handler.Callback {
	private static final String TAG = "ChoosePhotoActivity";
	private static final int GRID_COLUMNS = 3;
	@ViewById(R.id.RvCrop) RecyclerView recyclerView;
	@ViewById(R.id.btTopBarRight) Button topBarRightButton;
	@ViewById(R.id.rlUcrop) RelativeLayout ucropLayout;
	@ViewById(R.id.lvCrop) ListView folderListView;
	@ViewById(R.id.ivCropDivider) ImageView cropDivider;
	@ViewById(R.id.flCropMain) FrameLayout cropMainLayout;
	@ViewById(R.id.rlTopBarCenter) RelativeLayout topBarCenterLayout;
	@ViewById(R.id.ivTopBarCenterImg) ImageView topBarArrowImage;
	@ViewById(R.id.tvTopBarLeft) TextView topBarLeftText;
	@ViewById(R.id.tvTopBarTitle) TextView titleText;
	/**
	 * Decides the output directory, whether the crop is downscaled to maxSize, and where the
	 * result goes; stays MODE_CAMERA when the launching intent carries no "type" extra.
	 */
	@Extra int sourceType = MODE_CAMERA;
	public static final int     DEFAULT_QUALITY        = 90;
	public static final int     MODE_CAMERA            = 0;
	public static final int     MODE_ALBUM             = 1;
	public static final int     MODE_UNUSED             = 2;

	public static final int     GRID_SPAN_MAX          = 3;

	public static final Bitmap.CompressFormat DEFAULT_FORMAT   = Bitmap.CompressFormat.JPEG;

	/**
	 * Every existing image file from the media query, most recently added first; choosing the
	 * all-images entry copies this list back into currentPaths.
	 */
	ArrayList<String>    allImagePaths = new ArrayList<>();
	/**
	 * The same list object is given to imageAdapter, so it is always cleared and refilled in
	 * place, never reassigned.
	 */
	List<String> currentPaths = new ArrayList<>();
	private GestureCropImageView cropImageView;
	private OverlayView          overlayView;
	private Uri outputUri;
	private Bitmap.CompressFormat compressFormat   = DEFAULT_FORMAT;
	private int                   compressQuality  = DEFAULT_QUALITY;
	private int[]                 aspectRatios = new int[]{1, 2, 3};
	/**
	 * Directories already turned into a FileInfo during the folder scan, used to skip duplicates;
	 * set to null once the scan ends.
	 */
	private HashSet<String> folderPaths = new HashSet<>();
	/**
	 * Sum of the per-folder picture counts, written on the loader thread.
	 */
	int totalCount = 0;
	PhotoAdapter imageAdapter;
	DirAdapter folderAdapter;
	/**
	 * One FileInfo per distinct parent directory; setupFolderList later inserts the all-images
	 * entry at index 0.
	 */
	private List<FileInfo> folders = new ArrayList<FileInfo>();
	boolean folderListExpanded = false;
	UCropView uCropView;
	RelativeLayout.LayoutParams cropLayoutParams;
	private int screenWidth;
	/**
	 * How far the crop area may slide up: screen width minus 48dp, e.g. 1080 px at density 3 gives
	 * 1080 - 144 = 936.
	 */
	private int difHeight = 0;
	Handler handler;
	private boolean scrollLocked = false;
	/**
	 * Index in currentPaths of the last tapped cell, -1 until a tap; onResume reloads that image.
	 */
	private int selectedPosition = -1;
	/**
	 * Running total of vertical grid scroll in pixels, kept at zero or above.
	 */
	int scrollY = 0;
    /**
     * Largest width in pixels allowed for an album-mode crop.
     */
    private int maxSize = 200;
	/**
	 * Records an analytics cancel event and closes the screen.
	 */
	@Click(R.id.tvTopBarLeft)
	void onBackClick(View view){
		MobclickAgent.onEvent(this, TrackingEvents.selectPhotoCancel);
		finish();
	}
	/**
	 * initDimensions has to run first: setupViews sizes the crop view and grid padding from
	 * screenWidth, and loadPhotos sends to the handler created there.
	 */
	@AfterViews
	void initViews(){
		showTopBarArrow();
		initDimensions();
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back, for example from the camera screen, takes a fresh output file name and
		// reloads the tapped image, with a bounds check because currentPaths may have shrunk
		// meanwhile.
		if (selectedPosition != -1) {
			prepareOutputFile();
			if (selectedPosition < currentPaths.size()) {
				loadCropImage("file://" + currentPaths.get(selectedPosition));
			}
		}
	}

	private void showTopBarArrow(){
		topBarArrowImage.setVisibility(View.VISIBLE);
	}

	private void setupViews(){
		setupCropView();
		titleText.setEnabled(false);
		titleText.setText("所有图片");
		// The top-bar centre toggles the folder list and divider together and flips the arrow icon
		// to match folderListExpanded.
		topBarCenterLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ChoosePhotoActivity.this, TrackingEvents.clickPhotoAlbum);
				if (folderListExpanded){
					topBarArrowImage.setImageResource(R.mipmap.ic_more_photo);
					folderListExpanded = false;
					folderListView.setVisibility(View.GONE);
					cropDivider.setVisibility(View.GONE);
				}else{
					topBarArrowImage.setImageResource(R.mipmap.ic_more_photo_up);
					folderListExpanded = true;
					folderListView.setVisibility(View.VISIBLE);
					cropDivider.setVisibility(View.VISIBLE);
				}
			}
		});
		topBarRightButton.setText(getString(R.string.ok));
		topBarRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ChoosePhotoActivity.this, TrackingEvents.selectPhotoRight);
				cropAndSave();
			}
		});
//		初始化recyclerview
		recyclerView.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));
		// Top padding of one screen width leaves room for the square crop view above the first row
		// of the grid.
		recyclerView.setHasFixedSize(true);
		recyclerView.setPadding(0, screenWidth, 0, 0);
		imageAdapter = new PhotoAdapter(this, currentPaths);
		imageAdapter.setListener(new PhotoAdapter.PhotoListener() {
			@Override
			public void onPhotoClicked(View view, String url, int position) {
				// Resets scrollY and slides the crop area fully back into view, then remembers the
				// position for onResume.
				loadCropImage("file://" + url);
				scrollY = 0;
				ucropLayout.scrollTo(0, scrollY);
				selectedPosition = position;
			}

			@Override
			public void onCameraClicked() {
				MobclickAgent.onEvent(ChoosePhotoActivity.this, TrackingEvents.clickTakePicture);
				// The camera screen gets the same sourceType, so it follows the same mode.
				Camera3Activity_.intentBuilder(ChoosePhotoActivity.this).withType(sourceType).start();
			}
		});
		recyclerView.setAdapter(imageAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				Logger.log("scroll", "dx: " + dx + " dy: " + dy + " scroll: " + scrollY + "  difHeight: " + difHeight);
				scrollY += dy;
				if (scrollY <= difHeight && scrollY > 0 && !scrollLocked) {
					ucropLayout.scrollTo(0, scrollY);
				} else if (scrollY > 0 && scrollY > difHeight) {
					ucropLayout.scrollTo(0, difHeight);
				}
				if (scrollY < 0) {
					scrollY = 0;
				}
			}
		});
//		开启加载照片
		loadPhotos();
	}

	private void initDimensions(){
		prepareOutputFile();
		screenWidth =  ScreenUtils.getScreenWidth(this);
		// The 48dp subtracted here is the strip of the crop area that stays visible when the grid
		// is scrolled all the way up.
		difHeight = screenWidth - DensityUtils.dpToPx(this, 48.0F);
		// Built on the UI thread with this activity as callback, so messages sent from the loader
		// thread are handled on the UI thread.
		handler = new Handler(this);
	}

	private void prepareOutputFile(){
		File f;
		if (sourceType == MODE_CAMERA) {
			outputUri = Uri.parse("file://" + generateFileName(AppConfig.PHOTO_DIR));
			f = new File(AppConfig.PHOTO_DIR);
		}else{
			outputUri = Uri.parse("file://" + generateFileName(AppConfig.AVATAR_DIR));
			f = new File(AppConfig.AVATAR_DIR);
		}
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public void loadPhotos() {
		// Without mounted external storage the grid stays empty and the folder scan never starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 第一步查询所有的图片
		// 扫描图片
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = getContentResolver();

		// 只查询jpeg,png,gif的图片,按添加时间降序排列
		Cursor mCursor = mContentResolver.query(mImageUri, new String[]{
						MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
						MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED},
				MediaStore.Images.Media.MIME_TYPE + "=?" + " or " +
						MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// The DATA column holds the file path of each image.
		int columIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// MediaProvider返回的是系统的数据库,所以要做一个简单的过滤
		while (mCursor.moveToNext()) {
			// Rows with no path, or whose file no longer exists on disk, are skipped.
			String path = mCursor.getString(columIndex);
			if (path == null) {
				continue;
			}
			if (!new File(path).exists()) {
				continue;
			}
			allImagePaths.add(path);
		}
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

		currentPaths.clear();
		currentPaths.addAll(allImagePaths);
		if (currentPaths.size() > 0) {
			// The newest image is shown in the crop view before the user taps anything.
			loadCropImage("file://" + currentPaths.get(0));
		}
		// 更新完成
		handler.sendEmptyMessage(0);
		// The folder scan starts only after message 0 is queued, so the grid refresh comes first.
		loadFolders();
	}

	/**
	 * Runs on a separate thread with the rows ordered by DATE_MODIFIED ascending. Each new parent
	 * directory becomes a FileInfo with the directory as url, the first image path met there as
	 * caption, and as sortOrder the number of files in it that end in .jpg, .gif, .png or .jpeg.
	 * That count comes from listing the directory, not from the media rows.
	 */
	private void loadFolders(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
								+ " or " + MediaStore.Images.Media.MIME_TYPE
								+ "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED);
				Log.e("TAG", mCursor.getCount() + "");
				String firstImage = null;
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					if (path == null) {
						continue;
					}
					if (firstImage == null){
						firstImage = path;
					}
					File imageFile = new File(path);
					if (imageFile == null) {
						continue;
					}
					//获取该图片的父路径名
					String dirPath = imageFile.getParentFile().getAbsolutePath();
					File dir = new File(dirPath);
					if (dir == null) {
						continue;
					}
					// Skips parents that are not directories or that list no entries.
					if ((!dir.isDirectory()) || (dir.list().length <= 0)) {
						continue;
					}
					if (!folderPaths.contains(dirPath)) {
						folderPaths.add(dirPath);
						// 初始化imageFloder
						FileInfo foloder = new FileInfo();
						foloder.setUrl(dirPath);
						foloder.setCaption(path);
						// 获取该图片的父路径下图片的个数
						int picSize = dir.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								// The suffix check is case-sensitive, so for example ".JPG" files
								// are not counted.
								if ((filename != null) && ((filename.endsWith(".jpg")) || (filename.endsWith(".gif")) || (filename.endsWith(".png")) || (filename.endsWith(".jpeg"))
										)) {
									return true;
								}
								return false;
							}
						}).length;
						totalCount += picSize;
						foloder.setSortOrder(picSize);
						// 添加到集合当中
						folders.add(foloder);
					}
				}
				mCursor.close();
				// 扫描完成,将获取到到的目录释放
				folderPaths = null;
				// Message 1 makes handleMessage call setupFolderList on the UI thread.
				handler.sendEmptyMessage(1);
			}
		}).start();

	}

	/**
	 * Runs after the folder scan. It puts a synthetic all-images entry first, with the total from
	 * allImagePaths and the newest image as caption, then binds the list and enables the title.
	 */
	private void setupFolderList(){
		FileInfo defaultFolder = new FileInfo();
		defaultFolder.setUrl("/所有图片");
		defaultFolder.setSortOrder(allImagePaths.size());
		if (allImagePaths.size() > 0) {
			defaultFolder.setCaption(allImagePaths.get(0));
		}
		folders.add(0, defaultFolder);
		folderAdapter = new DirAdapter(folders, this);
		folderListView.setAdapter(folderAdapter);
		titleText.setEnabled(true);
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileInfo folderInfo = (FileInfo) parent.getAdapter().getItem(position);
				folderAdapter.setSelectedIndex(position);
				// The synthetic entry is recognised by comparing getFileName() with the literal
				// used for its url.
				if (folderInfo.getFileName().equals("/所有图片")) {
					currentPaths.clear();
					currentPaths.addAll(allImagePaths);
					if (currentPaths.size() > 0) {
						loadCropImage("file://" + currentPaths.get(0));
					}
					// The camera cell is offered only in the all-images view.
					imageAdapter.setShowCamera(true);
					imageAdapter.notifyDataSetChanged();
					folderListView.setVisibility(View.GONE);

					titleText.setText("所有图片");
				} else {
					currentPaths.clear();
					// The filter adds each accepted path to currentPaths as a side effect, in the
					// order File.list returns them; only .jpg, .png and .jpeg names are taken.
					Arrays.asList(new File(folderInfo.getUrl()).list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
								Log.i("file", " dir: " + dir.getPath() + "  name: " + filename);
								String path = dir.getPath() + "/" + filename;
								currentPaths.add(path);
								return true;
							}
							return false;
						}
					}));
					if (currentPaths.size() > 0) {
						loadCropImage("file://" + currentPaths.get(0));
					}
					imageAdapter.setShowCamera(false);
					imageAdapter.notifyDataSetChanged();
					folderListView.setVisibility(View.GONE);

					titleText.setText(folderInfo.getFileName());
				}
			}
		});
	}

	/**
	 * The crop view is a square of screenWidth by screenWidth pixels.
	 */
	private void setupCropView(){
		uCropView = (UCropView) findViewById(R.id.ucrop);
		cropLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		uCropView.setLayoutParams(cropLayoutParams);
		cropImageView = uCropView.getCropImageView();
		overlayView = uCropView.getOverlayView();
		cropImageView.setTransformImageListener(new TransformImageView.TransformImageListener() {
			@Override
			public void onRotate(float currentAngle) {
			}

			@Override
			public void onScale(float currentScale) {
			}

		});
		setupCropMode();
	}

	private void setupCropMode(){
		// Pinch zoom is allowed and rotation is not.
		cropImageView.setScaleEnabled(true);
		cropImageView.setRotateEnabled(false);
	}

	/**
	 * Reapplies all crop settings before each image, then loads it. Any failure stores an error
	 * result and closes the screen.
	 */
	private void loadCropImage(String path){
		Uri imageUri = Uri.parse(path);
		configureCropView();
		if (imageUri != null) {
			try {
				cropImageView.setImageUri(imageUri);
			} catch (Exception e) {
				setErrorResult(e);
				finish();
			}
		} else {
			setErrorResult(new NullPointerException(getString(R.string.ucrop_error_input_data_is_absent)));
			finish();
		}
//		裁剪比例固定为1:1
		cropImageView.setTargetAspectRatio((float) 1/1);
	}

	/**
	 * Also resets the output to JPEG at quality 90. Zoom stops at 10 times, snapping back inside
	 * the crop bounds animates over 500 ms, and the overlay draws a frame with a 2 by 2 grid.
	 */
	private void configureCropView() {
		compressFormat = DEFAULT_FORMAT;
		compressQuality = DEFAULT_QUALITY;
		cropImageView.setMaxBitmapSize(0);
		cropImageView.setMaxScaleMultiplier(10.0F);
		cropImageView.setImageToWrapCropBoundsAnimDuration(500L);
		overlayView.setDimmedColor(getResources().getColor(R.color.ucrop_color_default_dimmed));
		overlayView.setOvalDimmedLayer(false);
		overlayView.setShowCropFrame(true);
		overlayView.setCropFrameColor(getResources().getColor(R.color.ucrop_color_default_crop_frame));
		overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
		overlayView.setShowCropGrid(true);
		overlayView.setCropGridRowCount(2);
		overlayView.setCropGridColumnCount(2);
		overlayView.setCropGridColor(getResources().getColor(R.color.ucrop_color_default_crop_grid));
		overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));
	}

	/**
	 * Result code 96 carries the throwable as an extra.
	 */
	private void setErrorResult(Throwable throwable) {
		setResult(96, new Intent().putExtra("android.support.v7.appcompat.Error", throwable));
	}

	/**
	 * A null crop stores an error result but leaves the screen open. Any exception while scaling,
	 * opening or writing stores an error result and closes the screen. The stream is closed in
	 * every case.
	 */
	private void cropAndSave() {
		OutputStream outputStream = null;
		try {
			Bitmap croppedBitmap = cropImageView.cropImage();
			if (croppedBitmap == null) {
				setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
				return;
			}
//			头像裁剪到200像素以内
			if (sourceType == MODE_ALBUM){
				int width = croppedBitmap.getWidth();
				int height = croppedBitmap.getHeight();

				Matrix matrix = new Matrix();
				// A uniform scale of maxSize/width keeps the square shape, e.g. an 800 px crop
				// scales by 0.25 to 200 x 200; crops already 200 px wide or smaller keep their
				// size.
				if(maxSize < width){
					matrix.setScale((float)maxSize /(float)width, (float)maxSize / (float)width);
				}
				croppedBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, width, height, matrix, true);
			}

			outputStream = getContentResolver().openOutputStream(outputUri);
			croppedBitmap.compress(compressFormat, compressQuality, outputStream);
			// The bitmap is recycled once compressed and must not be used after this.
			croppedBitmap.recycle();
			handleCropResult(outputUri);
			finish();
		} catch (Exception e) {
			setErrorResult(e);
			finish();
		} finally {
			StreamUtil.closeQuietly(outputStream);
		}
	}

	/**
	 * Camera mode opens LinkActivity_ in add mode with the saved image; other modes post a
	 * MediaItem carrying the URI on the shared bus.
	 */
	private void handleCropResult(Uri resultUri) {
		Log.i("crop_photo", " path: " + resultUri.getPath());
		if (sourceType == MODE_CAMERA){
			LinkActivity_.intentBuilder(this).setType(LinkActivity.MODE_ADD).setImgUri(resultUri).start();
		}else{
			ClientHolder.getBus().post(new MediaItem(1, "", 0, resultUri));
		}
	}

	/**
	 * Builds the name from the current time (yyMMddkkmmss) and adds _1, _2 and so on until no such
	 * file exists; for example, if name.jpg exists the result is name_1.jpg.
	 */
	public String generateFileName(String baseDir) {
		String fileName = baseDir +
				File.separator + android.text.format.DateFormat.format("yyMMddkkmmss", new java.util.Date()).toString();
		String fileAllName = fileName + ".jpg";
		// 检查重复
		int extIndex = 0;
		while (new File(fileAllName).exists()) {
			extIndex++;
			fileAllName = fileName + "_" + String.valueOf(extIndex)
					+ ".jpg";
		}
		return fileAllName;
	}

	/**
	 * 0 means the photo list is loaded (from loadPhotos); 1 means the folder scan finished (from
	 * the loader thread).
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1){
			setupFolderList();
		}else if (msg.what == 0){
			// Message 0 refreshes the grid only when there are paths to show.
			if (currentPaths.size() > 0){
				imageAdapter.notifyDataSetChanged();
			}
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}

	@Subscribe
	public void onFinishEvent(Category category) {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops crop view animations such as the 500 ms snap-back so they do not run while the
		// screen is stopped.
		if (cropImageView != null) {
			cropImageView.cancelAllAnimations();
		}
	}
}
