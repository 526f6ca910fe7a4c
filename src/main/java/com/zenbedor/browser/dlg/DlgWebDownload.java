/*
 * Builds the content of a bottom sheet that confirms a download. The constructor derives a file
 * name from the URL, drops any query part, sets the save folder to Download under external storage
 * and fills both fields. Pressing Download takes one of two paths. A data:image URL is decoded
 * here, written as a .jpg and reported to the media scanner. Any other URL becomes a DownloadInfo
 * queued as a WebDownloadTask on the application's web queue. If the target file already exists, a
 * Yes/No prompt asks first, and Yes deletes the old file before saving or queuing. The name, paths
 * and bytes are kept in fields so the prompt's callbacks can read them later.
 */
package com.zenbedor.browser.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.JWApp;
import com.zenbedor.baseview.BottomView;
import com.zenbedor.downloader.DownloadInfo;
import com.zenbedor.downloader.webfiles.WebDownloadTask;
import com.zenbedor.utils.MyFileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import ourbrowser.zenbedor.web.R;

public class DlgWebDownload {
    protected Context mContext;
    protected boolean mNight;
    protected View mRootView;
    protected String mUrl;
    protected String mFileName;
    protected long mFileSize;
    protected TextView mBtnDownload;
    protected TextView mBtnCancel;
    protected EditText mInputFileName, mInputSavePath;
    protected String mSavePath;
    protected BottomView mBottomView;
    byte[] decodedByte;
    protected String mImageSavePath, mFileSavePath;
    private File mImageFile, mFile;
    protected String name;
    private static final String DOWNLOAD_FOLDER = "/Download";

    public DlgWebDownload(Context context, boolean night, String url, long size) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.dlg_web_file_download, null);
        mNight = night;
        mUrl = url;
        mFileName = url2FileName(url);
        checkFileName();
        mFileSize = size;
        // A size of 0 becomes 1024*10 = 10240 before it is stored in DownloadInfo.
        if(mFileSize == 0) {
            mFileSize = 1024*10;
        }
        mSavePath = Environment.getExternalStorageDirectory()+DOWNLOAD_FOLDER;
        initViews();
        initEvents();
    }
    public void initViews() {
        mInputFileName = (EditText) mRootView.findViewById(R.id.edit_title);
        mInputSavePath = (EditText) mRootView.findViewById(R.id.edit_url);
        // The save folder is only shown: with TYPE_NULL, the path field takes no keyboard input,
        // and the path used is always mSavePath.
        mInputSavePath.setInputType(InputType.TYPE_NULL);
        mBtnDownload = (TextView) mRootView.findViewById(R.id.btn_yes);
        mBtnCancel = (TextView) mRootView.findViewById(R.id.btn_no);
        mInputFileName.setText(mFileName);
        mInputSavePath.setText(mSavePath);
        if(mNight) {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu_night);
            mInputFileName.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
            mInputSavePath.setBackgroundResource(R.drawable.bg_popdlg_edittext_night);
        } else {
            mRootView.setBackgroundResource(R.drawable.bg_web_popupmenu);
            mInputFileName.setBackgroundResource(R.drawable.bg_popdlg_edittext);
            mInputSavePath.setBackgroundResource(R.drawable.bg_popdlg_edittext);
        }
    }

    public void initEvents() {
        View.OnClickListener clk = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mBtnDownload) {
                    // A web download keeps the typed name, or with none the one the sheet was
                    // filled with; only the data:image path below adds ".jpg".
                    name = mInputFileName.getEditableText().toString();
                    if (TextUtils.isEmpty(name)) {
                        name = mFileName;
                    }
                    // Only URLs starting with "data:image" are decoded locally; any other data:
                    // type goes to the download queue like a web URL.
                    if (mUrl.startsWith("data:image")) {
                        Log.d("pathchecking", mFileName+"\n"+ mSavePath);
                        // Decoded before the existence check, so both the direct save and the Yes
                        // callback use the same bytes held in decodedByte.
                        decodedByte = decodeDataUrl(mUrl);
                        try {
                            // ".jpg" is added whatever the image type. A png data URL gets the
                            // name "png" from url2FileName, so the path ends in "/png.jpg".
                            mImageSavePath = mSavePath+"/"+name+".jpg";
                            mImageFile =new File(mImageSavePath);
                            // When the file exists, the write happens only in the Yes callback,
                            // after the old file is deleted; No leaves everything as it was.
                            if(mImageFile.exists()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("File Alraedy Exists");
                                builder.setMessage("Do You Want To Replace it.");
                                builder.setCancelable(true);

                                builder.setPositiveButton(
                                        "Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The delete result is not checked; saveImageFile
                                                // then writes to the same path.
                                                mImageFile.delete();
                                                dialog.cancel();
                                                try {
                                                    saveImageFile(decodedByte,mImageSavePath);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                    Log.d("exp", "" + e);}

                                            }
                                        });

                                builder.setNegativeButton(
                                        "No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                builder.create().show();
                            }else {
                                // For a new file, the same three steps as saveImageFile run
                                // directly: write, media scan, toast.
                                MyFileUtils.saveFile(decodedByte, mImageSavePath);
                                galleryAddPic(mImageSavePath);
                                Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // The error is only printed; the user gets no message, and the sheet
                            // still closes below.
                            e.printStackTrace();
                        }
                    } else {
                        mFileSavePath = mSavePath + "/" + name;
                        mFile = new File(mFileSavePath);
                        // Same prompt as in the image branch: Yes deletes the old file and queues
                        // the task, and No queues nothing.
                        if (mFile.exists()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("File Alraedy Exists");
                            builder.setMessage("Do You Want To Replace it.");
                            builder.setCancelable(true);

                            builder.setPositiveButton(
                                    "Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            mFile.delete();
                                            DownloadInfo info = new DownloadInfo();
                                            Log.i("pradeep", "mURL :" + mUrl);
                                            // The id is the decimal String.hashCode of the URL, so
                                            // the same URL always gets the same id, and two
                                            // different URLs can share one.
                                            info.setId("" + mUrl.hashCode());
                                            info.setName(name);
                                            info.setDownloadUrl(mUrl);
                                            info.setSize(mFileSize);
                                            WebDownloadTask task = new WebDownloadTask(mContext, info);
                                            final JWApp app = (JWApp) mContext.getApplicationContext();
                                            // The task is only added to the queue, so the "saved"
                                            // toast appears when the download is queued, before
                                            // any bytes arrive.
                                            app.getWebQueue().add(task);
                                            dialog.cancel();
                                            Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                            builder.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            builder.create().show();
                        } else {
                            // Builds the same DownloadInfo as the Yes callback, without a prompt,
                            // because nothing exists at the path.
                            DownloadInfo info = new DownloadInfo();
                            Log.i("pradeep", "mURL :" + mUrl);
                            info.setId("" + mUrl.hashCode());
                            info.setName(name);
                            info.setDownloadUrl(mUrl);
                            info.setSize(mFileSize);
                            WebDownloadTask task = new WebDownloadTask(mContext, info);
                            final JWApp app = (JWApp) mContext.getApplicationContext();
                            app.getWebQueue().add(task);
                            Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                    // Both buttons close the sheet; after Download it is dismissed straight after
                    // any replace prompt is shown, so the prompt outlives the sheet.
                    if (mBottomView != null) {
                        mBottomView.dismissBottomView();
                    }

            }
        };

        mBtnDownload.setOnClickListener(clk);
        mBtnCancel.setOnClickListener(clk);
    }

    /**
     * Called from the replace prompt after the old image is deleted. It writes the bytes, asks the
     * media scanner to index the path and shows the saved toast.
     */
    public void saveImageFile(byte[] decodedByte, String path) {
        MyFileUtils.saveFile(decodedByte, path);
        galleryAddPic(path);
        Toast.makeText(mContext, R.string.saved, Toast.LENGTH_SHORT).show();
    }

    public final View getRootView() {
        return mRootView;
    }

    /**
     * Pass the sheet that shows getRootView; without it, neither button closes anything.
     */
    public final void setBottomView(BottomView vg) {
        mBottomView = vg;
    }

    private void checkFileName() {
        // A "?" cuts the name only when it is past the first character: "a?b" becomes "a", but
        // "?x" at position 0 stays whole.
        int pos = mFileName.indexOf("?");
        if(pos > 0) {
            mFileName = mFileName.substring(0, pos);
        }
    }

    /**
     * The payload of a data: URL, everything after the first comma: "data:image/png;base64,AAAA"
     * gives the bytes of "AAAA". With no comma, indexOf is -1 and the whole URL is decoded. A header
     * ending in ";base64" marks Base64; any other payload is URL-encoded text, as in
     * "data:image/svg+xml,%3Csvg".
     */
    static byte[] decodeDataUrl(String url) {
        int comma = url.indexOf(",");
        String encodedImage = url.substring(comma + 1);
        // The offset comma - 7 checks the seven characters just before the comma. With no comma,
        // the offset is -8, which startsWith treats as false, so the text branch decodes the whole
        // URL.
        return url.startsWith(";base64", comma - 7)
                ? Base64.decode(encodedImage, Base64.DEFAULT) : Uri.decode(encodedImage).getBytes();
    }

    public static String url2FileName(String url) {
        String filename = "";
        if(url != null) {
            if(url.startsWith("data:")) {
                // A data: URL is named by its type alone: "data:image/png;base64,AAAA" gives "png".
                url = url.split("[;,]")[0];
            }
            int pos = url.lastIndexOf("/");
            if(pos > 0) {
                filename = url.substring(pos+1);
                try {
                    filename = URLDecoder.decode(filename, "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // a stray "%" that starts no escape keeps the name as it stands
                }
                int sep = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
                if(sep >= 0) {
                    filename = filename.substring(sep + 1);
                }
            }
        }
        return filename;
    }

    private void galleryAddPic(String path) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);

    }

}
