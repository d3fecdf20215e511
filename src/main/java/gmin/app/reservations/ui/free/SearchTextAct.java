/*
 * Shows the text passed in the "tx" extra, highlights each case-insensitive occurrence of the
 * typed pattern and moves between lines that contain it. highlightMatches builds the spans and
 * fills matchLines from the laid-out TextView. moveToMatch then steps currentMatch through
 * matchLines and scrolls to that line. onCreate attaches PatternTextWatcher to the pattern field
 * and listeners to the arrow icons, and onStart runs highlightMatches once.
 */
package gmin.app.reservations.ui.free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchTextAct extends Activity
{
	private String text;
	private boolean ignoreCase;
	private int lastMatch;
	private int currentMatch;
	/**
	 * Character offsets of every match found in the last search.
	 */
	ArrayList matchOffsets = new ArrayList();
	/**
	 * Indices of layout lines holding a whole match; moveToMatch steps through these.
	 */
	ArrayList matchLines = new ArrayList();
	
	Activity activity = this;
// ======================================================================	
	
	final void highlightMatches(  ) {
		// A new Spannable is built on each call, so earlier highlights are dropped.
		Spannable highlighted = new SpannableString( text );
		String pattern = 
				((EditText)findViewById(R.id.pattern_etv)).
					getText().toString().trim();
		// Patterns shorter than two characters after trimming clear the highlights and show plain
		// text.
		if( pattern.trim().length() >= 2 ) {
			matchOffsets.clear();
			int matchCount = 0;
			int startLocation = 0;
			// Both sides are lowercased and the search moves on by one character, so overlapping
			// matches count; "aa" in "aaa" is found at 0 and 1.
			while( startLocation < text.length() ) {
				startLocation = text.toLowerCase(). 
						indexOf( 
								pattern.toLowerCase(), 
								startLocation );
				if (startLocation >= 0) {
					matchOffsets.add(matchCount, new Integer( startLocation ) );
					// 0xFF77FF77 is an opaque light green, set as the foreground colour of the
					// matched range.
					highlighted.setSpan( 
							new ForegroundColorSpan( 0xFF77FF77 ), 
							startLocation ,
							startLocation+pattern.length(), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
					startLocation = startLocation+1;
					matchCount += 1;
				} else {
					startLocation = text.length();
				}				
			}
			((TextView)findViewById(R.id.main_text_tv)).setText( highlighted );
			Layout lyt = ((TextView)findViewById(R.id.main_text_tv)).getLayout();
			String shownText = ((TextView)findViewById(R.id.main_text_tv)).getText().toString();
			
			matchLines.clear();
			int matchLineCnt = 0, lineStart = 0, lineEnd = 0;
			// Each line is tested on its own, so a match split by a wrap is not counted, and a
			// line with several matches counts once; three matches on two lines give 2.
			for (int line = 0 ; line < ((TextView)findViewById(R.id.main_text_tv)).getLineCount(); line++){
				lineEnd = lyt.getLineEnd(line);
				if (	shownText.substring(lineStart,lineEnd).toLowerCase().indexOf(
							pattern.toLowerCase() , 0)  >= 0 ){
					matchLines.add(matchLineCnt++,new Integer(line)); 
				}
				lineStart = lineEnd;
			}
			currentMatch = -1;
			if( matchOffsets != null )
				((TextView)findViewById(R.id.match_cnt_tv)).setText("" + matchLines.size());
			// Since currentMatch was just reset to -1, this jumps to the first matching line.
			moveToMatch( R.id.ico_arrow_down );
		} else {
			((TextView)findViewById(R.id.main_text_tv)).setText( text );
		}
	}
	
	/**
	 * With no matching lines it does nothing. From -1 it goes to the first line; otherwise up and
	 * down move one step, stopping at either end. It then scrolls so that line's top sits at the
	 * top of the view.
	 */
	final void moveToMatch(int id){
		if( matchLines == null || matchLines.size() == 0 )
			return;
		if(currentMatch == -1){
			currentMatch = 0; 
		} else {
			if( id == R.id.ico_arrow_up ) {
				if( currentMatch > 0 )
					currentMatch--;
			} else if( id == R.id.ico_arrow_down ){
				if( currentMatch < matchLines.size() - 1) 
					currentMatch++;
			}
		}
		if (currentMatch != -1){
		    Layout lyt = ((TextView)findViewById(R.id.main_text_tv)).getLayout();

		    int sTop = lyt.getLineTop(((Integer)matchLines.get(currentMatch)).intValue());
		    ((ScrollView)findViewById(R.id.center_layout)).scrollTo(0, sTop);
		}
	}

// ======================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_text_act);
		
		ignoreCase = false;
		lastMatch = 0;
		currentMatch = -1;
		
		((TextView)findViewById(R.id.hdr_label)).setText(activity.getString(R.string.text_search));
		// The whole text to search comes from the "tx" extra.
		text = getIntent().getStringExtra("tx");
		((TextView)findViewById(R.id.main_text_tv)).setText(text);
		((TextView)findViewById(R.id.match_cnt_tv)).setText("0");

		((EditText)findViewById(R.id.pattern_etv)).addTextChangedListener( 
				new PatternTextWatcher(  this ) );
		
		((ImageView)findViewById(R.id.ico_arrow_up)).
				setOnClickListener(new SearchTextIdListener(this)); 
		((ImageView)findViewById(R.id.ico_arrow_down)).
				setOnClickListener(new SearchTextOptionListener(this));
			
		((Button)findViewById(R.id.cancel_btn)).
				setOnClickListener(new SearchTextCloseListener(this));
		
	}
	
// ======================================================================
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

//	----------------------------------------------------------

	@Override
	protected void onResume() {
		super.onResume();
	}
// ======================================================================
	@Override
	protected void onStart() {
		super.onStart();
		// Highlights are rebuilt on every start from the pattern field's current content.
		highlightMatches();
	}
//===================================================================================	
}
