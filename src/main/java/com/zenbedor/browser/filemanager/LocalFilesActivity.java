/*
 * Lists the device's media files of one category, chosen by an integer type passed in the
 * launching intent, and lets the user open, share, rename or delete them. onCreate reads the type.
 * initViews then creates the views and the adapter that initTitle and initDatas depend on, so that
 * call order must be kept. Tapping a row opens the file whose MediaInfo is stored as the row
 * view's tag. A long press shows an action menu whose choices go through FileClickListener to
 * sharing, the rename dialogs or deletion. A successful rename or delete calls reloadFiles, which
 * re-runs initDatas to refill the adapter for the same type.
 */
package com.zenbedor.browser.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.browser.config.WebConfig;
import com.zenbedor.browser.utils.Util;
import com.zenbedor.utils.Env;

import java.io.File;

import ourbrowser.zenbedor.web.R;

public class LocalFilesActivity extends Activity {
	
	private Context mContext;
	private View mWebTitleBar;
	private ImageView mBack;
	private TextView mTitle;
	/**
	 * Category code read from the intent, where -1 means none was given. initTitle and initDatas
	 * recognise only 2, 3, 4, 6, 7 and 8; any other value leaves both the title and the list
	 * unset.
	 */
	private int mType= -1;
	private ListView mListView;
	private LocalFilesAdapter mAdapter;
	
	/**
	 * Launches the screen for one category by storing type under the "type" extra that onCreate
	 * reads back. Callers must pass one of the codes initDatas handles.
	 */
	public static void startActivity(Context context,int type) {
		Intent intent = new Intent(context, LocalFilesActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	super.setContentView(R.layout.activity_localfiles);
    	mType = getIntent().getIntExtra("type", -1);
    	if(mType == -1){ finish(); }
    	// The application context, not the activity, is what initDatas passes to the MediaUtils
    	// queries.
    	mContext = getApplicationContext();
    	// initViews must run first because it creates mTitle, mListView and mAdapter, which the
    	// next three calls use.
    	initViews();
    	initTitle();
    	initEvents();
    	initDatas();
	}

    private void initViews(){
    	
    	mWebTitleBar = findViewById(R.id.public_titlebar_layout);
    	mBack = (ImageView) findViewById(R.id.btn_back);
    	mTitle = (TextView) findViewById(R.id.tv_title);
    	mListView = (ListView) findViewById(R.id.listview);
    	mAdapter = new LocalFilesAdapter(this);
    	mListView.setAdapter(mAdapter);
    	
    	// The night-mode flag is read only once, here, so switching modes while the screen is open
    	// does not restyle it.
    	if(WebConfig.getInstance().isNightMode()){
    		mWebTitleBar.setBackgroundResource(R.drawable.bg_web_topbar_night);
    		mListView.setBackgroundResource(R.drawable.bg_web_homecontent_night);
    		mListView.setSelector(R.drawable.weblist_press_selector_night);
    	}else{
    		mWebTitleBar.setBackgroundResource(R.drawable.bg_web_topbar);
    		mListView.setBackgroundResource(R.drawable.bg_web_homecontent);
    		mListView.setSelector(R.drawable.weblist_press_selector);
    	}
    	
    }

    
	private void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) { 
				try{ 
					// Rows carry their MediaInfo as a tag keyed by the row layout id, and rows
					// without that tag are ignored. Any exception while opening is caught, so a
					// failed open shows nothing.
					Object obj = view.getTag(R.layout.filemanager_localfiles_row);
					if(obj != null){
						MediaInfo info = (MediaInfo) obj;
						Env.openFile(LocalFilesActivity.this, info.path);
					}
				}catch(Exception e){}
			}
		
        });
		// A long press opens the Share / Rename / Delete menu for the row's file.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				Object obj = view.getTag(R.layout.filemanager_localfiles_row);
				if(obj != null){
					openFileOperateMenu(new File(((MediaInfo) obj).path));
				}
				// Returning true only when a file was found consumes the long press, so no item
				// click follows it; otherwise the event falls through.
				return obj != null;
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            { 
            	finish();
            	
            }
        });

	}

	private void openFileOperateMenu(File file) {
		
		// Item order matters because FileClickListener maps index 0 to share, 1 to rename and 2 to
		// delete.
		String[] menu = { "Share", "Rename",  "Delete" };

		new AlertDialog.Builder(this).setTitle(file.getName())
				.setItems(menu, new FileClickListener(file)).show();

		
	}


	/**
	 * Handles a menu choice for the file captured when the menu was built.
	 */
	class FileClickListener implements DialogInterface.OnClickListener {
		File file = null;

		public FileClickListener(File choosefile) {
			file = choosefile;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				Util.shareTo(LocalFilesActivity.this, getString(R.string.sharechoosertitle), file.getPath(), "*/*");
			} else if (which == 1) {
				renameByFile(file);
		    } else if (which == 2 && file.delete()) {
				reloadFiles();
			}
		}
	}



	/**
	 * Shows a dialog prefilled with the current name. On OK, an unchanged name does nothing, an
	 * existing target first asks for overwrite confirmation, and any other name is renamed within
	 * the same directory. Example: renaming /sdcard/a.mp3 to b.mp3 targets /sdcard/b.mp3.
	 */
	public void renameByFile(final File file) {

		final DialogLayout layout = new DialogLayout(this);
		
		layout.getMessageTextView().setText("请输入新的名字： ");

		layout.getInputEditText().setText(file.getName());
	
		
		showCustomDialog("重命名",layout, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String newName = layout.getInputEditText().getText().toString();
				
				if (!newName.equals(file.getName())) {
					
					// The new name is joined to the absolute parent directory, so the file keeps
					// its location.
					String currentDirectory = file.getAbsoluteFile().getParent() + File.separator;
					
					final String allName = currentDirectory + newName;
					
					// When the target already exists, the rename only happens after the user
					// confirms; a false result from renameTo shows the failure dialog.
					if (new File(allName).exists()) {
						
						confirmDialog("重命名",
								"文件名重复，是否需要覆盖？",
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if ((file.renameTo(new File(allName)))) 
										{
											reloadFiles();
										} 
										else 
										{
											showMessageDialog("重命名",
													"重命名失败！！");
										}
									}
								},
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
					} else {
						// Success reloads the list through reloadFiles so the new name
						// appears.
						if ((file.renameTo(new File(allName)))) {
							reloadFiles();
						} else {
							showMessageDialog("重命名", "重命名失败！！");
						}
					}
				}
	
			}

		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.cancel();
			}
			
		} , new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				
				dialog.cancel();
				
			}
			
		});
	}
	
	/**
	 * Builds an OK/Cancel dialog around a custom view, with all three handlers supplied by the
	 * caller. The result of create() is discarded, and show() builds and displays a fresh dialog.
	 */
	private void showCustomDialog(String title,View dialogview,DialogInterface.OnClickListener positiveButtonEventHandle,DialogInterface.OnClickListener negativeButtonEventHandle, DialogInterface.OnCancelListener cancelButtonEventHandle)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(dialogview);
		builder.setPositiveButton(android.R.string.ok, positiveButtonEventHandle);
		builder.setNegativeButton(android.R.string.cancel,negativeButtonEventHandle);
		builder.setOnCancelListener(cancelButtonEventHandle);
		builder.create();
		builder.show();
		
	}
	
	/**
	 * The confirmation cannot be dismissed with back or an outside touch, so the user must choose
	 * OK or Cancel.
	 */
	private void confirmDialog(String title, String message, DialogInterface.OnClickListener positiveButtonEventHandle,DialogInterface.OnClickListener negativeButtonEventHandle) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, positiveButtonEventHandle);
		builder.setNegativeButton(android.R.string.cancel, negativeButtonEventHandle);
		builder.setCancelable(false);
		builder.create().show();	
			
	}

	
	/**
	 * Reloads the current category list; called after a rename or delete succeeds.
	 */
	public void reloadFiles( ) {
		initDatas();
	}

	/**
	 * A single-button notice that is also non-cancelable; OK simply closes it.
	 */
	private void showMessageDialog(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setCancelable(false);
		builder.create();
		builder.show();

	}
	
    /**
    * 初始化数据
    */
    private void initDatas(){
    	
    	// Each type code selects a MediaUtils query, and 6, 7 and 8 all use getOtherDatas with the
    	// code passed through. An unknown type leaves the adapter's current data untouched.
    	if(mType == 6){
    		//apk
    		mAdapter.setDatas(MediaUtils.getOtherDatas(mContext,6));
    	}else if(mType == 4){
    		//image
    		mAdapter.setDatas(MediaUtils.getImageDatas(mContext));
    	}else if(mType == 3){
    		// video
    		mAdapter.setDatas(MediaUtils.getVideoDatas(mContext));
    	}else if(mType == 2){
    		// audio
    		mAdapter.setDatas(MediaUtils.getAudioDatas(mContext));
    	}else if(mType == 7){
    		// doc
    		mAdapter.setDatas(MediaUtils.getOtherDatas(mContext,7));
    	}else if(mType == 8){
    		// zip
    		mAdapter.setDatas(MediaUtils.getOtherDatas(mContext,8));
    	}
    }
    
    /**
     * 初始化标题
     */
    private void initTitle(){
    	// -1 marks that no code matched, in which case the title text from the layout is kept.
    	int resId = -1;
    	if(mType == 6){
    		//apk
    		resId = R.string.apk;
    	}else if(mType == 4){
    		//image
    		resId = R.string.picture;
    	}else if(mType == 3){
    		// video
    		resId = R.string.video;
    	}else if(mType == 2){
    		// audio
    		resId = R.string.music;
    	}else if(mType == 7){
    		// doc
    		resId = R.string.doc;
    	}else if(mType == 8){
    		// zip
    		resId = R.string.zip;
    	}
    	
    	if(resId != -1){
    		mTitle.setText(resId);
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
