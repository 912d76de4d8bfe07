/*
 * Base for the result screens: onCreate reads the Result serialized under the "Result" extra into
 * a field, which subclasses use after calling super.onCreate.
 */
package com.obdavo.tagemreader;

import android.app.Activity;
import android.os.Bundle;

import com.google.zxing.Result;

public class TagemResultActivity extends Activity {
	
    Result result = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = (Result) getIntent().getExtras().getSerializable("Result");
    }
}
