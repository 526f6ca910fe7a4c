/*
 * A plain ImageView subclass with only a code-only constructor.
 */
package com.zenbedor.baseview;

import android.content.Context;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
	
	public AsyncImageView(Context context)
    {
        super(context);
    }
}
