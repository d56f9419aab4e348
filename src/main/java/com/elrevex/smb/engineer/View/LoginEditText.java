/*
 * EditText subclass for XML layouts that adds one helper returning the current contents as a plain
 * String.
 */
package com.elrevex.smb.engineer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LoginEditText extends EditText {
    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text comes back untrimmed; callers such as ValidePhoneView trim it themselves.
     */
    public String getTextString() {
        return getText().toString();
    }
}
