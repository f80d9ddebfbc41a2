package com.zendenex.dating.activity;

import android.app.Activity;

/** Opened from the Connections screen; this project has no more of it than that it opens. */
public class ActivityMessage extends Activity {
}
