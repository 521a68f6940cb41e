package com.torrazo.controls;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrazo.unipaas.gui.low.HandlerBase;

/**
 * A browser. A new page title is reported (STATUS_TEXT_CHANGED), and a page raises an engine event
 * by calling window.external.raiseEvent(param) (EXTERNAL_EVENT).
 */
public class MgWebBrowser extends WebView implements StyledView
{
	public static class ExternalEventArgs
	{
		public String Param;
	}

	private final WidgetStyle _style = new WidgetStyle(this);
	private String _url;
	private boolean _urlLoaded;

	public MgWebBrowser(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				HandlerBase.handleEventByControlHandler(HandlerBase.EventType.STATUS_TEXT_CHANGED, MgWebBrowser.this, null);
			}
		});
		addJavascriptInterface(new Object()
		{
			@JavascriptInterface
			public void raiseEvent(final String param)
			{
				// called on a browser thread
				post(new Runnable()
				{
					@Override
					public void run()
					{
						ExternalEventArgs args = new ExternalEventArgs();
						args.Param = param;
						HandlerBase.handleEventByControlHandler(HandlerBase.EventType.EXTERNAL_EVENT, MgWebBrowser.this, args);
					}
				});
			}
		}, "external");
	}

	public WidgetStyle style()
	{
		return _style;
	}

	/**
	 * The first URL is loaded as soon as the browser is shown; once a page was loaded the caller
	 * loads the new one.
	 */
	public void SetUrl(String url)
	{
		_url = url;
		if (!_urlLoaded && isAttachedToWindow())
			loadUrl(url);
	}

	public String GetUrl()
	{
		return _url;
	}

	public boolean urlLoaded()
	{
		return _urlLoaded;
	}

	@Override
	public void loadUrl(String url)
	{
		_urlLoaded = true;
		super.loadUrl(url);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (!_urlLoaded && _url != null)
			loadUrl(_url);
	}
}
