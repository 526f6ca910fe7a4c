/*
 * Builds the bottom-sheet menu shown when a link or image in the WebView is long-pressed, from the
 * WebView.HitTestResult it is given. The constructor inflates the layout, fills in the views,
 * wires one shared click listener and prepares the saveimage folder on external storage, whose
 * path goes into mSavePath. The caller takes getRootView for display and must hand over the
 * BottomView through setBottomView before any item is tapped, because every click ends by
 * dismissing it. Each action reads the URL from the hit result's extra. Sharing an inline
 * data:image URL runs ShareImageTask, which writes the decoded bytes to a file in mSavePath and
 * then shares that file.
 */
package com.zenbedor.browser.dlg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.baseview.BottomView;
import com.zenbedor.browser.BrowserActivity;
import com.zenbedor.browser.utils.Util;
import com.zenbedor.utils.MyFileUtils;

import java.io.File;
import java.util.Random;

import ourbrowser.zenbedor.web.R;

public class DlgWebUrlLongClick {
    /**
     * Resolved once when the class loads; saveImageDir is built under it.
     */
    private static final File sdcard = Environment.getExternalStorageDirectory();
    private static final String DOWNLOAD_FOLDER = "/Download";
    protected Activity mActivity;
    private TextView mBtnNo;
    private TextView mOpenLink;
    private TextView mDownloadLink;
    private TextView mShareLink;
    private TextView mCopyLink;
    private TextView mSaveImage;
    /**
     * Written by ShareImageTask on its background thread and handed to onPostExecute as the file
     * to share.
     */
    private String savedFilePath;
    /**
     * Its extra is the link URL or image source that the title shows and every action uses.
     */
    protected WebView.HitTestResult mResult;
    protected BottomView mBottomView;
    protected View mRootView;
    protected boolean mNight;
    File saveImageDir;
    static final int REQ_CODE = 1;
    protected String mSavePath;

    /**
     * Setup errors inside the try are printed rather than thrown.
     */
    public DlgWebUrlLongClick(Activity activity, boolean night,
            WebView.HitTestResult result) {
        try {
            mActivity = activity;
            mNight = night;
            mResult = result;
            mRootView = LayoutInflater.from(mActivity).inflate(
                    R.layout.dlg_web_url_longclick, null);
            initViews();
            initEvents();
            // mkdirs also creates any missing parent folders of saveimage.
            saveImageDir = new File(sdcard.getAbsolutePath() + File.separator + "saveimage");
            if (!saveImageDir.exists()) {
                saveImageDir.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // ShareImageTask writes its files into this folder path.
        mSavePath=""+saveImageDir.getAbsolutePath();

        Log.d("ms", mSavePath);

    }

    private void initViews() {
        TextView title = ((TextView) mRootView.findViewById(R.id.tv_title));
        if (mResult != null) {
            title.setText(mResult.getExtra());
        }
        mOpenLink = (TextView) mRootView.findViewById(R.id.text_one);

        mDownloadLink = (TextView) mRootView.findViewById(R.id.text_two);

        mShareLink=(TextView) mRootView.findViewById(R.id.text_three);

        mCopyLink = (TextView) mRootView.findViewById(R.id.text_four);
        mSaveImage = (TextView) mRootView.findViewById(R.id.text_five);

        // Image hits, either a plain image or an image inside a link, show Save image in place of
        // Download. Any other type shows Download. Both items start the same download of the
        // extra.
        int resultType = mResult.getType();

        if (resultType == WebView.HitTestResult.IMAGE_TYPE
                || resultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            mSaveImage.setVisibility(View.VISIBLE);
            mDownloadLink.setVisibility(View.GONE);
        } else {
            mSaveImage.setVisibility(View.GONE);
            mDownloadLink.setVisibility(View.VISIBLE);
        }
        mBtnNo = (TextView) mRootView.findViewById(R.id.btn_no);

        // Night mode only swaps the sheet's background drawable.
        if (mNight) {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
        } else {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
        }
    }
    private void initEvents() {
        // One listener serves every item and picks the action by comparing the clicked view with
        // the fields. mBtnNo matches no branch, so tapping it only dismisses the sheet.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mResult != null) {
                    if (v == mOpenLink) {
                        // The cast requires the hosting activity to be a BrowserActivity. The URL
                        // is loaded only when onNavNewWindow reports true.
                        BrowserActivity activity = (BrowserActivity) mActivity;
                        if (activity.onNavNewWindow()) {
                            activity.navigateToUrl(mResult.getExtra());
                        }
                    } else if (v == mDownloadLink) {
                        // A missing extra shows the page-loading toast instead. The share, copy
                        // and save branches handle it the same way.
                        if (mResult.getExtra() != null) {
                            Log.i("UrlLongClick","mDownloadLink : mResult.getExtra() :"+mResult.getExtra());
                            Util.doStartDownload(mActivity,
                                    mResult.getExtra(), 0L);
                        } else {
                            Toast.makeText(mActivity,
                                    R.string.problem_with_page_loading,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (v == mShareLink) {

                        if (mResult.getExtra() != null) {

                            if (mResult.getExtra().startsWith("data:image")) {

                                // inline image data is saved to a file before sharing
                                new ShareImageTask().execute(mResult.getExtra());
                            }else {
                                // Any URL that is not inline image data is shared as text through
                                // a chooser titled from sharechoosertitle.
                                Util.sharePage(mActivity,
                                        mActivity.getResources().getString(R.string.sharechoosertitle),
                                        mResult.getExtra());
                            }
                        }else {
                            Toast.makeText(mActivity,
                                    R.string.problem_with_page_loading,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (v == mCopyLink) {
                        if (mResult.getExtra() != null) {
                            Util.copyTextToClipboard(
                                    mActivity,
                                    mResult.getExtra(),
                                    mActivity.getResources().getString(
                                            R.string.hint_url_copy));
                        } else {
                            Toast.makeText(mActivity,
                                    R.string.problem_with_page_loading,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (v==mSaveImage){
                        if (mResult.getExtra() != null) {
                                Util.doStartDownload(mActivity, mResult.getExtra(), 0L);
                        } else {
                            Toast.makeText(mActivity, R.string.problem_with_page_loading, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs for every click, including those that only showed a toast, so mBottomView
                // must already be set.
                mBottomView.dismissBottomView();
            }
        };
        mOpenLink.setOnClickListener(listener);
        mDownloadLink.setOnClickListener(listener);
        mShareLink.setOnClickListener(listener);
        mCopyLink.setOnClickListener(listener);
        mSaveImage.setOnClickListener(listener);

        mBtnNo.setOnClickListener(listener);
    }

    public final View getRootView() {
        return mRootView;
    }

    public final void setBottomView(BottomView popup) {
        mBottomView = popup;
    }

    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mActivity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Decodes and writes the file off the UI thread in doInBackground, then opens the share
     * chooser on the UI thread in onPostExecute with the path that doInBackground returned.
     */
    private class ShareImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The same payload decoding as the download sheet's.
            byte[] decodedByte = DlgWebDownload.decodeDataUrl(params[0]);
            String name = null;
            try {

                // The file name is a random number below 10000 followed by .jpg. For example, a
                // draw of 4821 gives mSavePath + "/4821.jpg".
                Random generator=new Random();
                int n=10000;
                n=generator.nextInt(n);

                name= n+".jpg";

                savedFilePath =mSavePath+"/"+name;

                MyFileUtils.saveFile(decodedByte, savedFilePath);

                // The scan is requested right after the write, inside the same try, so a failed
                // save skips it.
                galleryAddPic(savedFilePath);
            }catch (Exception e){
                e.printStackTrace();
            }
            return savedFilePath;
        }

        @Override
        protected void onPostExecute(String result) {

            // Shares the saved file under MIME type image/jpeg through Util.shareTo.
            Util.shareTo(mActivity, "Choose App",
                    result,
                    "image/jpeg");
        }

    }
}
