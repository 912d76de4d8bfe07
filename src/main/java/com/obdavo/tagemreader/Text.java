/*
 * Shows a text code's caption and body. When the Result has attributes, these are its title and
 * "info" attribute; otherwise both labels show the raw scanned text. The back button closes the
 * screen, and the code row opens ViewCode with the same Result.
 */
package com.obdavo.tagemreader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

public class Text extends TagemResultActivity implements OnClickListener{
	
	Button backButton;
	TableRow viewcode_row;
	String caption = null;
	String info = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text);
        
        HashMap<String,String> attributes = result.getAttributes();
        
        if (attributes != null) {
        	caption = result.getTitle();
        	info = attributes.get("info");
        } else {
        	caption = result.getText();
        	// On the raw path both labels show the same string, e.g. "hello" appears as caption
        	// and as body.
        	info = result.getText();
		}
		
		TextView caption_textview = (TextView) findViewById(R.id.name_label);
		TextView info_textview = (TextView) findViewById(R.id.info_label);
		caption_textview.setText(caption);
		info_textview.setText(info);
		
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		viewcode_row = (TableRow)findViewById(R.id.row1);
    	viewcode_row.setOnClickListener(this);
	}
    
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
        	finish();
        	break;
        case R.id.row1:
			Intent i1= new Intent(this, ViewCode.class);
			// ViewCode's base class reads this extra back into its own result field.
			i1.putExtra("Result", result);
			startActivity(i1);
			break;
        }
    }
}
