/*
 * Displays an HTML page or an unpacked zip site in a WebView, with text zoom buttons and a menu
 * for history, sharing and completing a task. The intent extras choose the path: a microsite is
 * unzipped off the main thread into a folder on external storage, and its index.html is used;
 * otherwise the given file URL is used directly. Either way the file is read as text, and if jsoup
 * finds any iframe its size is rewritten and the HTML is loaded as a string; otherwise the URL
 * itself is loaded. webViewForIFrame holds that rewritten HTML, and back navigation and zoom
 * handling check it. folderPath is set by unzipping and read later by back navigation and
 * onDestroy.
 */
package com.fenvalia.centroshealth.ui.tools.content.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.ui.tools.content.ContentActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewer extends ContentActivity {

	/**
	 * Size of the byte buffer used to copy each zip entry to disk, 64 KiB.
	 */
	private static int BUFFER_SIZE = 1024 * 64;
	/**
	 * Milliseconds the zoom overlay stays visible after its last tap or touch before
	 * overlayRunnable hides it.
	 */
	private static int FONT_OVERLAY_VISIBLE_TIME = 2000;
    private WebView webView;
	private MenuItem nextItem, prevItem;
    private EventTask eventTask;
    private ImageView plusImageView, minusImageView;
    private Handler overlayHandler = new Handler();
    /**
     * Hides overlayLayout; each show removes any pending run first, so the 2000 ms count restarts
     * on every tap.
     */
    private Runnable overlayRunnable;
    private LinearLayout overlayLayout;
	/**
	 * Target folder of the unzip, assigned on the background thread inside unzipFile; stays null
	 * for non-microsite content.
	 */
	private String folderPath;
	private boolean isMicrosite;
    /**
     * Zoom bounds in percent, derived in create from the starting zoom and these step limits; each
     * tap changes the zoom by INCREASE_DECREASE_FONT_MARGIN.
     */
    private int MAX_FONT_SIZE, MIN_FONT_SIZE, MAX_INCREASE_LIMIT = 6, MAX_DECREASE_LIMIT = 2,
            INCREASE_DECREASE_FONT_MARGIN = 25;
    private String TAG = WebViewer.class.getCanonicalName();
    /**
     * Rewritten iframe HTML of the first page; null or empty means the page was loaded by URL
     * instead.
     */
    private String webViewForIFrame;

	@Override
	@SuppressLint( "SetJavaScriptEnabled" )
	protected void create( Bundle savedInstanceState ) {

		super.create( savedInstanceState );
		setContentView( R.layout.html_viewer );
		setSupportActionBar( (Toolbar) findViewById( R.id.toolbar ) );
		// The "boolean" extra selects the zip microsite path, and it also changes the title, the
		// menu and back handling.
		isMicrosite = getIntent().getExtras().getBoolean( "boolean", false );
        FrameLayout mainLayout = findViewById(R.id.mainLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
		webView = findViewById( R.id.webView );
        plusImageView = findViewById(R.id.plus_imageview);
        minusImageView = findViewById(R.id.minus_imageview);
		webView.setAnimationCacheEnabled(true);

        if(!isMicrosite)
            getSupportActionBar().setTitle( getIntent().getExtras().getString( "title", null ) );
        else
            getSupportActionBar().setTitle( getString( R.string.back_to_app ) );

		getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // Zoom is reset to 100 before the bounds are derived from it.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a starting zoom of 100: 100 + 6 * 25 = 250 for the maximum and 100 - 2 * 25 = 50
        // for the minimum.
        MAX_FONT_SIZE = (webView.getSettings().getTextZoom() + (MAX_INCREASE_LIMIT * INCREASE_DECREASE_FONT_MARGIN));
        MIN_FONT_SIZE = (webView.getSettings().getTextZoom() - (MAX_DECREASE_LIMIT * INCREASE_DECREASE_FONT_MARGIN));
		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			eventTask = (EventTask) extras.get( "eventObj" );
		}
		webView.setWebViewClient( new WebViewClient() {

			@Override
			public void onPageStarted( WebView view, String url, Bitmap icon ) {

				super.onPageStarted( view, url, icon );
				Log.i( WebViewer.class.getName(), "onPageStarted" );
			}

			@Override
			public void onPageFinished( WebView view, String url ) {

				super.onPageFinished( view, url );
				// Runs after every page load, so the arrow icons follow each step through history.
				enableNextPrevButton();
				Log.i( WebViewer.class.getName(), "onPageFinished" );
			}

		} );
		if ( getIntent() != null && getIntent().getExtras() != null ) {
			if ( isMicrosite ) {
				// Unzipping runs off the main thread while the loading view shows; the page is
				// read and loaded once it is done. One background thread serves every unzip, so
				// a screen recreated meanwhile unpacks again only after the earlier one ends.
				showLoadingView( true, null );
				addDisposable( Single.fromCallable( () -> unzipFile( getIntent().getExtras().getString( "string", null ) ) )
						.subscribeOn( Schedulers.single() )
						.observeOn( AndroidSchedulers.mainThread() )
						.subscribe( path -> {
							// parseHTMLFile returns an empty string on failure, so getDocument
							// gives null and the plain URL is loaded instead.
							Document document = getDocument(parseHTMLFile(path));
							if(document != null) {
								setWebViewForIFrame(setiFrame(document));
								// The extracted index.html URL is the base, so relative links and
								// assets inside the microsite resolve against the unpacked folder.
								webView.loadDataWithBaseURL(path, getWebViewForIFrame(), "text/html", "UTF-8", "");
							}else{
								webView.loadUrl(path);
							}
							// The loading view is hidden only after a successful unzip and load.
							showLoadingView( false, null );
						} ) );
			} else {
                // For non-microsite content the file is read and parsed on the main thread.
                Document document = getDocument(parseHTMLFile(getIntent().getExtras().getString( "string", null )));
				if(document != null) {
                    setWebViewForIFrame(setiFrame(document));
                    // An empty base URL is passed here, unlike the microsite path, which uses the
                    // index.html location.
                    webView.loadDataWithBaseURL("", getWebViewForIFrame(), "text/html", "UTF-8", "");
                }else{
				    webView.loadUrl(getIntent().getExtras().getString( "string", null ));
                }
			}
		}
		overlayRunnable = new Runnable() {
			@Override
			public void run() {
                overlayLayout.setVisibility(View.GONE);
			}
		};
        plusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLogger().debug("{} view tapped of {} screen", getResources().getResourceEntryName(v.getId()), WebViewer.class.getSimpleName());
                Log.i(WebViewer.class.getName(), "textZoom: " + webView.getSettings().getTextZoom() + " maxfont: " + MAX_FONT_SIZE);
                // Zoom grows only while below the maximum, so from 100 it can reach 125, 150 and
                // so on up to 250 but not beyond.
                if(webView.getSettings().getTextZoom() < MAX_FONT_SIZE) {
                    webView.getSettings().setTextZoom(webView.getSettings().getTextZoom() + INCREASE_DECREASE_FONT_MARGIN);
                    // Only a page loaded by URL is reloaded; with rewritten iframe HTML, setting
                    // the text zoom is the only step taken.
                    if(TextUtils.isEmpty(getWebViewForIFrame()))
                        webView.reload();
                }

                overlayHandler.removeCallbacks(overlayRunnable);
                overlayLayout.setVisibility(View.VISIBLE);
                overlayHandler.postDelayed(overlayRunnable, FONT_OVERLAY_VISIBLE_TIME);
            }
        });
        minusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLogger().debug("{} view tapped of {} screen", getResources().getResourceEntryName(v.getId()), WebViewer.class.getSimpleName());
                // Zoom shrinks only while above the minimum, so from 100 it stops at 75, then 50.
                if(webView.getSettings().getTextZoom() > MIN_FONT_SIZE) {
                    webView.getSettings().setTextZoom(webView.getSettings().getTextZoom() - INCREASE_DECREASE_FONT_MARGIN);
                    if(TextUtils.isEmpty(getWebViewForIFrame()))
                        webView.reload();
                }
                overlayHandler.removeCallbacks(overlayRunnable);
                overlayLayout.setVisibility(View.VISIBLE);
                overlayHandler.postDelayed(overlayRunnable, FONT_OVERLAY_VISIBLE_TIME);
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                overlayLayout.setVisibility(View.VISIBLE);
                overlayHandler.removeCallbacks(overlayRunnable);
                overlayHandler.postDelayed(overlayRunnable, FONT_OVERLAY_VISIBLE_TIME);
                // Returning false leaves the touch unconsumed, so the WebView still scrolls and
                // clicks as usual.
                return false;
            }
        });
	}

	@Override
	protected void onDestroy() {

		// Only a microsite sets folderPath; deleteDir then removes what lies under that folder.
		if ( !TextUtils.isEmpty( folderPath ) ) {
			deleteDir( new File( folderPath ) );
		}
		// Pause the WebView through reflection
		try {
			// Any failure of this reflective call is ignored, and destruction continues.
			Class.forName( "android.webkit.WebView" ).getMethod( "onPause", (Class[]) null ).invoke( webView, (Object[]) null );
		} catch ( Exception e ) {}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		if ( !isMicrosite ) {
			super.onBackPressed();
		}
		closeActivity();
	}

	/**
	 * The keyboard is hidden before finish, using the WebView's window token.
	 */
	private void closeActivity() {

		hideKeyBoard();
		finish();
	}

	public boolean onCreateOptionsMenu( Menu menu ) {

		super.onCreateOptionsMenu( menu );
		// A "done" item is offered only for a completable task that has a study content id; a
		// microsite also gets back and forward arrows.
		if ( ( eventTask != null ) && eventTask.canComplete() && !TextUtils.isEmpty( eventTask.getStudyContentId() ) ) {
			if ( isMicrosite ) {
				prevItem = menu.add( 0, 104, 0, getString( R.string.back ) );
				prevItem.setIcon( R.drawable.arrow_previous_disable );
				prevItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );

				nextItem = menu.add( 0, 103, 1, getString( R.string.forward ) );
				nextItem.setIcon( R.drawable.arrow_forward_disable );
				nextItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );

				MenuItem eventItem = menu.add( 0, 105, 2, getString( R.string.done ) );
				eventItem.setTitle( getString( R.string.done ) );
				eventItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			} else {
				MenuItem eventItem = menu.add( 0, 105, 0, getString( R.string.done ) );
				eventItem.setTitle( getString( R.string.done ) );
				eventItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			}
		} else {
			// Without a task, arrows appear for a microsite or a device locked by device
			// management; any other content gets a share item.
			if ( isMicrosite || AppUtils.isDeviceLockedByMdm( WebViewer.this ) ) {
				prevItem = menu.add( 0, 104, 0, getString( R.string.back ) );
                // In right-to-left layouts the arrow images swap, so "back" points right.
                prevItem.setIcon(AppUtils.isRtl() ? R.drawable.arrow_forward_disable : R.drawable.arrow_previous_disable);
				prevItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );

				nextItem = menu.add( 0, 103, 1, getString( R.string.forward ) );
                nextItem.setIcon(AppUtils.isRtl() ? R.drawable.arrow_previous_disable : R.drawable.arrow_forward_disable);
				nextItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			} else {
				MenuItem shareItem = menu.add( 0, 101, 0, getString( R.string.lbl_share ) );
				shareItem.setIcon( R.drawable.share_mail );
				shareItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			}
		}
		return true;
	}

	public boolean onOptionsItemSelected( MenuItem item ) {

		switch ( item.getItemId() ) {
			case android.R.id.home:
				onBackPressed();
				break;
			case 103:
				// Ids 103 and 104 are the forward and back items added in onCreateOptionsMenu.
				if ( webView.canGoForward() ) {
					webView.goForward();
				}
				break;
			case 104:
				if ( webView.canGoBack() ) {
					webView.goBack();
					WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    // The first history entry was loaded from a string, so
                    // on returning to index 0 the rewritten iframe HTML is loaded again.
                    if(mWebBackForwardList.getCurrentIndex() == 0 && !TextUtils.isEmpty(getWebViewForIFrame())) {
                        // A microsite reloads the string with its extracted index.html as base;
                        // other content uses an empty base, matching the first load in create.
                        webView.loadDataWithBaseURL(isMicrosite ? "file://" + folderPath + "/index.html" : "", getWebViewForIFrame(), "text/html", "UTF-8", "");
                    }
					Log.i( WebViewer.class.getName(), "history size: " + mWebBackForwardList.getSize() + " " + mWebBackForwardList.getCurrentIndex() + " " + mWebBackForwardList.getCurrentItem().getUrl() );
				}
				break;
			case 105:
				// The "done" item reports RESULT_OK only when a task was passed in; otherwise it
				// does nothing.
				if ( eventTask != null ) {
					setResult( Activity.RESULT_OK );
					closeActivity();
				}
				break;
			case 101:
				Analytics.createTapEvent( getContentTitle() + " - Share" );
                // Shares the file named by the "path" extra by mail.
                AppUtils.shareViaMail( WebViewer.this, getIntent().getExtras().getString( "path", null ), 701, getContentTitle() );
				break;
		}
		return super.onOptionsItemSelected( item );
	}

    /**
     * Extracts the zip named by fname from app-private storage into a "centros" folder on external
     * storage and returns the URL of its index.html. The URL is returned even when extraction
     * fails part way, because IOExceptions are only logged.
     */
    private String unzipFile( String fname ) {

		folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/centros";
		ZipInputStream zis = null;
		FileOutputStream fout = null;
		try {
			FileInputStream fis = CentrosHealth.getAppContext().openFileInput( fname );
			zis = new ZipInputStream( fis );
			ZipEntry ze = null;
			byte[] buffer = new byte[ BUFFER_SIZE ];
			if ( !new File( folderPath ).exists() ) {
				// mkdir creates only this last folder, whose parent, the external storage root,
				// already exists.
				new File( folderPath ).mkdir();
			}
			while ( ( ze = zis.getNextEntry() ) != null ) {
				// Any entry whose name contains "__MACOSX" is skipped.
				if ( ze.getName().contains( "__MACOSX" ) ) {
					continue;
				}
				File outFile = new File( folderPath, ze.getName() );
				// An entry whose canonical path falls outside the target folder, for example one
				// named "../x.html", is skipped. An IOException while resolving the path ends the
				// whole extraction through the catch below.
				if ( !isInsideFolder( outFile, folderPath ) ) {
					Log.e( WebViewer.class.getSimpleName(), "Skipping zip entry outside target folder: " + ze.getName() );
					zis.closeEntry();
					continue;
				}
				if ( ze.getName().contains( "/" ) ) {
					// For an entry "css/site/main.css" the folder part is "css/site", and it is
					// created before the file is written.
					String name = ze.getName().substring( 0, ze.getName().lastIndexOf( '/' ) );
					// All parent directories of the entry are created here.
					_dirChecker( name, folderPath );
				}
				if ( !ze.isDirectory() ) {
					// Directory entries write nothing; their folders come from _dirChecker.
					fout = new FileOutputStream( outFile );
					int count = 0;
					while ( ( count = zis.read( buffer ) ) != -1 ) {
						fout.write( buffer, 0, count );
					}
					fout.close();
					// fout is cleared after closing so the finally block does not close it again;
					// if a write fails, finally closes it.
					fout = null;
				}
				zis.closeEntry();
			}
			zis.close();
		} catch ( IOException e ) {
			Log.e( WebViewer.class.getSimpleName(), e.toString() );
		} finally {
			closeQuietly( fout );
			closeQuietly( zis );
		}
		if(new File( fname ).exists())
			new File( fname ).delete();
		return "file://" + folderPath + "/index.html";
	}

	/**
	 * The separator is appended so a sibling such as "/sdcard/centros2/a" does not pass as inside
	 * "/sdcard/centros"; both sides are canonical, so ".." and links are resolved first.
	 */
	private boolean isInsideFolder( File file, String base ) throws IOException {

		String basePath = new File( base ).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith( basePath );
	}

	/**
	 * Accepts null and ignores close errors, so finally blocks can call it on streams that may
	 * never have opened.
	 */
	private void closeQuietly( Closeable c ) {

		if ( c != null ) {
			try {
				c.close();
			} catch ( IOException e ) {}
		}
	}

	private void _dirChecker( String dir, String path ) {

		// mkdirs creates every missing folder on the path, not just the last one.
		File f = new File( path + "/" + dir );
		if ( !f.isDirectory() ) {
			f.mkdirs();
		}
	}

	/**
	 * Depth-first removal of everything under path: each subfolder is emptied by recursion before
	 * it is deleted. The folder passed in is not deleted itself, and a path that is not a folder
	 * or is empty returns at once.
	 */
	public void deleteDir( File path ) {

		File[] files = path.listFiles();

		if ( files == null || files.length <= 0 ) {
			return;
		}
		for ( File file : files ) {
			if ( file.isDirectory() ) {
				if ( file.exists() ) {
					deleteDir( file );
				}
			}
			file.delete();
		}
	}

	private void hideKeyBoard() {

		InputMethodManager imm = (InputMethodManager) this.getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow( webView.getWindowToken(), 0 );
	}

	private void enableNextPrevButton() {

		Log.i( WebViewer.class.getName(), "size: " + webView.copyBackForwardList().getSize() + " back: " + webView.canGoBack() + " forward: " + webView.canGoForward() );
		// The navigation items only exist in some menu layouts
		if ( webView.copyBackForwardList().getSize() > 1 && nextItem != null && prevItem != null ) {
			if ( webView.canGoForward() ) {
                nextItem.setIcon(AppUtils.isRtl() ? R.drawable.white_arrow_previous : R.drawable.white_arrow_forward);
            } else {
                nextItem.setIcon(AppUtils.isRtl() ? R.drawable.arrow_previous_disable : R.drawable.arrow_forward_disable);
            }
			if ( webView.canGoBack() )
                prevItem.setIcon(AppUtils.isRtl() ? R.drawable.white_arrow_forward : R.drawable.white_arrow_previous);
			else
                prevItem.setIcon(AppUtils.isRtl() ?  R.drawable.arrow_forward_disable: R.drawable.arrow_previous_disable);
		}
	}

    private String parseHTMLFile(String htmlFile) {
        String htmlString = "";
        String path = htmlFile.replace("file://", "");
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader buffreader = new BufferedReader(isr);

            String readString = "";
            StringBuilder readStringBuilder = new StringBuilder();
            while ((readString = buffreader.readLine()) != null) {
                readStringBuilder.append(readString);
            }
            in.close();
            htmlString = readStringBuilder.toString();
        } catch (FileNotFoundException fileEx) {
            Log.e(TAG, "File not found: " + fileEx.toString());
        } catch (IOException ioEx) {
            Log.e(TAG, "Can not read file: " + ioEx.toString());
        } finally {
            closeQuietly(in);
        }

        return htmlString;
    }

    private Document getDocument(String htmLString){
	    // Returns a parsed document only for non-empty HTML with at least one iframe; null sends
	    // the caller to load the URL directly.
	    if(!TextUtils.isEmpty(htmLString)) {
	        Document doc = Jsoup.parse(htmLString);
            if(doc.getElementsByTag("iframe").size() > 0)
                return doc;
        }
        return null;
    }

	/**
	 * Rewrites each iframe's width and height for the screen and returns the whole modified HTML.
	 * A "%" is stripped and the number is read as pixels. On a 1080 px wide screen, width "50%"
	 * gives 50, which is below 1080, so it becomes 1080 * 0.8 = 864 and the height 864 * 0.6 =
	 * 518.
	 */
	private String setiFrame(Document doc) {
        Elements iframes = doc.getElementsByTag("iframe");

        int lastWidth = 0;
        String width = "";
        for (int i = 0; i < iframes.size(); i++) {
            Element iframe = iframes.get(i);
            if (iframe != null) {
                width = iframe.hasAttr("width") ? iframe.attr("width") : "";
                if (!TextUtils.isEmpty(width)) {
                    try {
                        lastWidth = Integer.parseInt(width.replace("%", ""));
                    } catch (NumberFormatException e) {
                        // A width that is not a number, such as "auto", counts as 0 and so is
                        // replaced by the screen-based width in the step below.
                        lastWidth = 0;
                    }
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int devicewidth = size.x;
                    // Widths at or above the screen width are kept: on a 1440 px screen, width
                    // 2000 stays 2000 with height 1200. Narrower widths become 80% of the screen
                    // up to 1080 px, and 60% above that.
                    if (lastWidth < devicewidth) {
                        lastWidth = (int) ((devicewidth <= 1080) ? (devicewidth * 0.8) : (devicewidth * 0.6));
                    }
                    iframe.attr("width", String.valueOf(lastWidth));
                } else {
                    lastWidth = 0;
                }
                // An iframe with no width attribute gets 80% of the screen width.
                if(lastWidth <= 0) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int devicewidth = size.x;
                    lastWidth = (int) ((devicewidth) * 0.8);
                    iframe.attr("width", String.valueOf(lastWidth));
                }
                // Height is always 60% of the final width, rounded down by the cast.
                iframe.attr("height", String.valueOf((int)(lastWidth * 0.6)));
            }
        }
        return doc.outerHtml();
    }

    public String getWebViewForIFrame() {
        return webViewForIFrame;
    }

    public void setWebViewForIFrame(String webViewForIFrame) {
        this.webViewForIFrame = webViewForIFrame;
    }

}
