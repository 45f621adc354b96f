/*
 * Runs one HTTP request over HttpURLConnection for a caller that tracks it by Index, and reports
 * the outcome through UE3JavaApp.AHRProcessRequestComplete(Index, success). Calls must follow a
 * verb-dependent order: SetVerb comes first. For GET, SetContentAsString must come before SetURL,
 * because SetURL appends the encoded content as the query. For POST, SetURL must come before
 * SetContent or SetContentAsString, because those set the streaming length on the connection
 * SetURL opens. ProcessRequest then starts one worker thread, which fills ContentBuffer from the
 * response; the getters read that buffer and the connection afterwards.
 */
package com.valmetra.SFIIMobileGame;

import android.app.Activity;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UE3JavaHttpRequest {
	Activity ApplicationContext;
	Handler handler;
	
	/**
	 * Identifier passed back to UE3JavaApp.AHRProcessRequestComplete so the caller can match the
	 * completion to this request.
	 */
	int Index;
	URL CurrentURL;
	HttpURLConnection URLConnection;
	/**
	 * Response body; written by the worker thread and read by GetContent and GetContentAsString.
	 */
	ByteBuffer ContentBuffer;
	ByteBuffer PostContentBuffer;
	BufferedInputStream InputStream;
	BufferedOutputStream OutputStream;
	Boolean bIsPOST;
	
	private Thread WorkerThread;
	private HttpContentDownloadThread ContentDownloadThread;
	private HttpContentPostThread ContentPostThread;
	
	public String ContentsAsString;
	private String ContentsString;
	private String RequestVerb;
	/**
	 * Holds headers until SetURL opens a connection and copies them onto it; a raw HashMap with
	 * String keys and values.
	 */
	private HashMap RequestHeaderMap;
	
	/**
	 * Every field is reset first, then only Index, the activity and the handler come from the
	 * arguments; no connection exists until SetURL runs.
	 */
	public UE3JavaHttpRequest(int InIndex, Activity InApplicationActivity, Handler InAppHandler)
	{
		
		ApplicationContext = null;
		handler = null;
		Index=-1;
		CurrentURL=null;
		URLConnection = null;
		ContentBuffer = null;
		PostContentBuffer = null;
		InputStream = null;
		OutputStream = null;
		bIsPOST = false;
		WorkerThread = null;
		ContentDownloadThread = null;
		ContentPostThread = null;
		ContentsAsString = "";
		ContentsString = "";
		RequestVerb = "";
		RequestHeaderMap = new HashMap();
		
		Index = InIndex;
		ApplicationContext = InApplicationActivity;
		handler = InAppHandler;
	}
	
	/**
	 * Only records the header; it reaches a connection the next time SetURL runs, unlike
	 * SetRequestHeader.
	 */
	public void SetHeader(String InHeaderName, String InHeaderValue)
	{
		RequestHeaderMap.put(InHeaderName, InHeaderValue);
	}
	
	public String GetHeader(String InHeaderName)
	{
		if (URLConnection!=null)
		{
			return URLConnection.getHeaderField(InHeaderName);
		}
		
		return null;
	}
	
	public String[] GetHeaders()
	{
		List<String> HeaderList = new ArrayList<String>();

		if (URLConnection!=null)
		{
			Map<String, List<String>> Headerfields = URLConnection.getHeaderFields(); 
			Set<String> keys = Headerfields.keySet();
			Iterator<String> it=keys.iterator();
			
			while(it.hasNext()){
				String key=it.next();
				HeaderList.add(key);
			}
		}
		
		return HeaderList.toArray(new String[]{});
	}
	
	/**
	 * For the query a=1&b=2 and the name b, splitting on & gives a=1 and b=2, the second splits
	 * into b and 2, and 2 is returned. Pairs without an = are skipped, and a name that is not
	 * found gives null.
	 */
	public String GetURLParameter(String InParameterName)
	{
		if (CurrentURL!=null)
		{
			String StrQuery = CurrentURL.getQuery();
			if (StrQuery == null)
				return null;
			
			String[] Parameters = StrQuery.split("&");
			
			String[] TempParameters;
			String ParamKey;
			String ParamValue;
			for(String parameter : Parameters)
			{
				TempParameters = parameter.split("=");
				if (TempParameters.length>=2)
				{
					ParamKey = TempParameters[0];
					ParamValue = TempParameters[1];
					
					if (ParamKey.equals(InParameterName))
						return ParamValue;
				}
					
			}
		}
		
		return null;
	}
	
	/**
	 * Stores the header for later SetURL calls and also adds it at once to an open connection, so
	 * it works before or after SetURL.
	 */
	public void SetRequestHeader(String InHeaderName, String InHeaderValue)
	{
		RequestHeaderMap.put(InHeaderName, InHeaderValue);
		
		if (URLConnection!=null)
		{
			URLConnection.addRequestProperty(InHeaderName, InHeaderValue);
		}
	}
	
	public String GetVerb()
	{
		if (URLConnection!=null)
		{
			return URLConnection.getRequestMethod();
		}
		
		return null;
	}
	
	public String GetContentType()
	{
		if (URLConnection!=null)
		{
			return URLConnection.getContentType();
		}
		
		return null;
	}
	
	public int GetContentLength()
	{
		if (URLConnection!=null)
		{
			return URLConnection.getContentLength();
		}
		
		return -1;
	}
	
	public String GetURL()
	{
		if (CurrentURL!=null)
		{
			return CurrentURL.toString();
		}
		
		return null;
	}
	
	/**
	 * -1 means either no connection or an IOException while reading the status; the exception is
	 * logged.
	 */
	public int GetResponseCode()
	{
		if (URLConnection!=null)
		{
			try {
				return URLConnection.getResponseCode();
			} catch (IOException e) {
				Logger.ReportException("Failed GetResponseCode by IOException ", e);
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the backing array, which after a finished request holds exactly the bytes read.
	 */
	public byte[] GetContent()
	{
		if (ContentBuffer!=null)
		{
			return ContentBuffer.array();
		}
		
		return null;
	}
	
	/**
	 * Builds a String from the response bytes in the platform default charset and returns the
	 * result of UE3JavaAES256.AES_Decode on it.
	 */
	public String GetContentAsString()
	{
		if (ContentBuffer!=null)
		{
			byte[] ContentBytes = ContentBuffer.array();
			String _ContentString = new String(ContentBytes);
			return UE3JavaAES256.AES_Decode(_ContentString);
		}
			
		return null;
	}
	
	/**
	 * Opens the connection and applies the stored headers and the verb, so SetVerb, and for GET
	 * also SetContentAsString, must come first. With verb GET and content x, the URL becomes
	 * InURL?AES_Encode(x).
	 */
	public void SetURL(String InURL)
	{
		String RealURL = InURL;
		if (RequestVerb.equalsIgnoreCase("GET"))
			RealURL = InURL + "?"+UE3JavaAES256.AES_Encode(ContentsString);
		
		Logger.LogOut("SetURL Call~~~!"+ RealURL);
		
		try {
			CurrentURL = new URL(RealURL);
			URLConnection = (HttpURLConnection) CurrentURL.openConnection();
		} catch (MalformedURLException e) {
			Logger.ReportException("Failed SetURL by MalformedURLException ", e);
		}
		catch (IOException e) {
			Logger.ReportException("Failed SetURL by IOException ", e);
		}
		catch (IllegalArgumentException e) {
			Logger.ReportException("Failed SetURL by IllegalArgumentException", e);
		}
		catch (UnsupportedOperationException e) {
			Logger.ReportException("Failed SetURL by UnsupportedOperationException ", e);
		}
		
		Set key = RequestHeaderMap.keySet();
		Iterator iterator = key.iterator();
		
		while(iterator.hasNext()) {
			String headerName = (String) iterator.next();
			String headerValue = (String) RequestHeaderMap.get(headerName);
			
			if (URLConnection!=null)
			{
				URLConnection.addRequestProperty(headerName, headerValue);
			}
			
			
		}

		if (URLConnection!=null)
		{	
			try {
				// If the verb is rejected, the ProtocolException is logged and bIsPOST keeps its
				// earlier value.
				URLConnection.setRequestMethod(RequestVerb);
				if (RequestVerb.equalsIgnoreCase("POST"))
				{
					bIsPOST = true;
					// POST needs output enabled so HttpContentPostThread can write the body.
					URLConnection.setDoOutput(true);
				}
				else
				{
					bIsPOST = false;
					URLConnection.setDoOutput(false);
				}
					
			} catch (ProtocolException e) {
				Logger.ReportException("Failed SetVerb by IOException ", e);
			}
		
		}
		
	}
	
	public void SetVerb(String InVerb)
	{
		RequestVerb = InVerb;
	}
	
	/**
	 * For GET, only stores the content with all whitespace removed, so { "a": 1 } becomes {"a":1},
	 * for SetURL to encode. For any other verb it wraps the bytes as the POST body and fixes the
	 * streaming length, which needs the connection from SetURL.
	 */
	public void SetContentAsString(String InContentString)
	{
		if (RequestVerb.equalsIgnoreCase("GET"))
		{
			ContentsString = InContentString;
			
			ContentsString = ContentsString.replaceAll("\\p{Space}","");
		}
		else
		{
			if (InContentString!=null)
			{
				// the streaming length must match the encoded bytes actually written
				byte[] ContentBytes = InContentString.getBytes();
				PostContentBuffer = ByteBuffer.wrap(ContentBytes);
				URLConnection.setFixedLengthStreamingMode(ContentBytes.length);
			}
		}
	}
	
	/**
	 * Like the string form, this needs SetURL's connection, and HttpURLConnection accepts a fixed
	 * length only before connecting, so it must precede ProcessRequest.
	 */
	public void SetContent(byte[] InContentPayload)
	{
		if (InContentPayload!=null)
		{
			PostContentBuffer = ByteBuffer.wrap(InContentPayload);
			URLConnection.setFixedLengthStreamingMode(InContentPayload.length);
		}
	}
	
	public class HttpContentDownloadThread implements Runnable
    {   
        private Boolean bStop = false; 
    	
        public void StopThread()
        {
        	bStop = true;
        }
        
       	@Override
    	public void run() 
    	{    		

    		int Count;
    		int LengthOfContent;
    		byte[] Buffer = new byte[2048];
    		ByteArrayOutputStream ReadStreamBuffer;
    		// Both catch blocks report failure, so an exception anywhere in the exchange still
    		// produces a completion call.
    		try {
				URLConnection.connect();
				Logger.LogOut("[URLCONNECT_GET]" + URLConnection.toString());
				LengthOfContent = 0;

				InputStream = new BufferedInputStream(URLConnection.getInputStream());
				ReadStreamBuffer = new ByteArrayOutputStream();
				ContentBuffer = ByteBuffer.allocate(LengthOfContent);
				// Reads chunks of up to 2048 bytes until end of stream; a 5000-byte body can
				// arrive as 2048, 2048 and 904, giving LengthOfContent 5000.
				while ((Count = InputStream.read(Buffer)) != -1)
				{
		            if (bStop) break;
					
					ReadStreamBuffer.write(Buffer, 0, Count);
					LengthOfContent+=Count;
				}

				Logger.LogOut("HttpContentDownloadThread LengthOfContent : "+LengthOfContent);

				// Until this line the getters see the zero-length buffer allocated above, not a
				// partial body.
				ContentBuffer = ByteBuffer.wrap(ReadStreamBuffer.toByteArray());
				
				InputStream.close();
				
				if (bStop)
				{
					Logger.LogOut("StopThread is called!");
					UE3JavaApp.AHRProcessRequestComplete(Index, false);
				}
				else
				{
					UE3JavaApp.AHRProcessRequestComplete(Index, true);
				}
				
			} catch (IOException e) {
				Logger.ReportException("Failed ProcessRequest by IOException ", e);
				UE3JavaApp.AHRProcessRequestComplete(Index, false);
			} catch (Exception e) {
				Logger.ReportException("HttpContentDownloadThread run: ", e);
				UE3JavaApp.AHRProcessRequestComplete(Index, false);
			}
    	}
    }
	
	/**
	 * Sends the POST body, then reads and reports the response the same way as
	 * HttpContentDownloadThread.
	 */
	public class HttpContentPostThread implements Runnable
    {   
        private Boolean bStop = false; 
    	
        public void StopThread()
        {
        	bStop = true;
        }
        
       	@Override
    	public void run() 
    	{    		

    		int Count;
    		int LengthOfContent;
    		byte[] Buffer = new byte[2048];
    		ByteArrayOutputStream ReadStreamBuffer;
    		try {
				URLConnection.connect();
				Logger.LogOut("[URLCONNECT_POST]" + URLConnection.toString());
				OutputStream = new BufferedOutputStream(URLConnection.getOutputStream());
				
				if (OutputStream!=null)
				{
					// Writes the whole body array, whose length must equal the fixed streaming
					// length set by SetContent or SetContentAsString.
					OutputStream.write(PostContentBuffer.array(), 0, PostContentBuffer.array().length); 
					OutputStream.flush();
					OutputStream.close();

					LengthOfContent = 0;

					InputStream = new BufferedInputStream(URLConnection.getInputStream());
					ReadStreamBuffer = new ByteArrayOutputStream();
					ContentBuffer = ByteBuffer.allocate(LengthOfContent);
					while ((Count = InputStream.read(Buffer)) != -1)
					{
			            if (bStop) break;
						ReadStreamBuffer.write(Buffer, 0, Count);
						LengthOfContent+=Count;
					}

					ContentBuffer = ByteBuffer.wrap(ReadStreamBuffer.toByteArray());
					
					InputStream.close();
					
					if (bStop)
					{
						Logger.LogOut("StopThread is called!");
						UE3JavaApp.AHRProcessRequestComplete(Index, false);
					}
					else
					{
						Logger.LogOut("UE3JavaApp.AHRProcessRequestComplete : " + Index);
						UE3JavaApp.AHRProcessRequestComplete(Index, true);
					}
				}
				else
				{
					Logger.LogOut("ProcessRequest OutputStream is null!"); 
				}
				
			} catch (IOException e) {
				Logger.ReportException("Failed ProcessRequest by IOException ", e);
				UE3JavaApp.AHRProcessRequestComplete(Index, false);
			} catch (Exception e) {
				Logger.ReportException("HttpContentDownloadThread run: ", e);
				UE3JavaApp.AHRProcessRequestComplete(Index, false);
			}
    	}
    }
	
	/**
	 * Returns at once: true only means the worker thread started, and the real outcome arrives
	 * later through AHRProcessRequestComplete.
	 */
	public boolean ProcessRequest()
	{
		if (CurrentURL!=null && URLConnection!=null)
		{
			try
			{
				if (bIsPOST)
				{
					ContentPostThread = new HttpContentPostThread();
					WorkerThread = new Thread(ContentPostThread, "HttpContentPostThread");
					WorkerThread.start();
				}
				else
				{
					ContentDownloadThread = new HttpContentDownloadThread();
					WorkerThread = new Thread(ContentDownloadThread, "HttpContentDownloadThread");
					WorkerThread.start();
				}
			}
			catch (Exception e)
			{
				Logger.ReportException("ProcessRequest ", e);
				return false;
			}
			
			
		}
		else
		{
			// Reached when SetURL was never called or did not open a connection.
			if(CurrentURL==null){
				Logger.LogOut("CurrentURL NULL failed!");
			}
			if(URLConnection==null){
				Logger.LogOut("URLConnection NULL failed!");
			}
			Logger.LogOut("ProcessRequest failed!");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Interrupts the worker, disconnects and clears state; emptying the header map means a later
	 * SetURL on this object adds none of the earlier headers.
	 */
	public void Dispose()
	{
		RequestHeaderMap.clear();
		ApplicationContext = null;
		handler = null;
		if (WorkerThread!=null)
		{
			WorkerThread.interrupt();
		}
		if( URLConnection != null )
		{
			URLConnection.disconnect();
		}
		CurrentURL=null;
		URLConnection = null;
		ContentBuffer = null;
		PostContentBuffer = null;
		InputStream = null;
		OutputStream = null;
		ContentPostThread = null;
		ContentDownloadThread = null;
		WorkerThread = null;
		ContentsAsString = "";
		Logger.LogOut("UE3JavaHttpRequest disposing");	
	}
}
