/*
 * Sets the title text in an Activity's title bar and switches the back button between a delete
 * icon with its text hidden and a back arrow with caption text. The constructors find the title
 * TextView by the id the caller passes. The two setters use the fixed ids image_back and
 * back_text.
 */
package com.brivivik.weimao.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivik.weimao.R;

public class TitleUtil
{
    Activity mDelegate = null;

    public TitleUtil(Activity delegate, int resource, int titleresource)
    {
        mDelegate = delegate;
        TextView title = (TextView) this.mDelegate.findViewById(resource);
        // If the activity has no view with that id, the title is left unchanged instead of
        // failing.
        if (title != null)
        {
            // setText(int) treats the number as a string resource id, not as text to display.
            title.setText(titleresource);
        }
    }

    public TitleUtil(Activity delegate, int resource,
                     String titleresource)
    {
        mDelegate = delegate;
        TextView title = (TextView) this.mDelegate.findViewById(resource);
        if (title != null)
        {
            title.setText(titleresource);
        }
    }

    /**
     * The setters rebind mDelegate to the activity they are given. They assume the layout contains
     * image_back and back_text, because findViewById returns null otherwise and the calls that
     * follow would throw.
     */
    public void setDeleteIcon(Activity delegate)
    {
        mDelegate = delegate;
        ImageView image = (ImageView) this.mDelegate
                .findViewById(R.id.image_back);
        image.setImageResource(R.mipmap.common_titlebar_delete);
        TextView txt = (TextView) this.mDelegate.findViewById(R.id.back_text);
        txt.setVisibility(View.GONE);
    }

    /**
     * 设置返回按钮名称
     *
     * @param delegate
     */
    public void setBackText(Activity delegate, String title)
    {
        mDelegate = delegate;
        ImageView image = (ImageView) this.mDelegate
                .findViewById(R.id.image_back);
        image.setImageResource(R.mipmap.common_back);
        TextView txt = (TextView) this.mDelegate.findViewById(R.id.back_text);
        txt.setVisibility(View.VISIBLE);
        // The caption is shown only in back mode; setDeleteIcon hides the same TextView.
        txt.setText(title);
    }

}
