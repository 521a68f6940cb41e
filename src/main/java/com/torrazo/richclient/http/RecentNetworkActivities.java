/*
 * Keeps a bounded, newest-first list of recent server requests and renders it as multi-line
 * tooltip text. append records one request per call into a list created on first use, and
 * toTooltipString formats the list under a header of server scheme and host plus a translated
 * title. The row labels and units come from getTranslateStrings, which should run before
 * rendering, since until then those fields are null and string concatenation prints them as
 * "null". The list is locked during both mutation and rendering, so rows cannot shift mid-build.
 */
package com.torrazo.richclient.http;

import android.net.Uri;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.TimeSpan;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;

import org.apache.http.HttpException;

/**
 * Keeps the last 5 network activities and builds a tooltip text out of them.
 * An activity is added when a request is made to the server and its response
 * was received.
 */
public class RecentNetworkActivities {
    
    /**
     * Translated labels written by getTranslateStrings and read by the enclosing and row-level
     * tooltip builders.
     */
    private String _tooltipHeader;
    private String _reqExecTimeLabel;
    private String _dataUnit;
    private String _timeUnit;
    
    private static final int DEFAULT_RECENT_ACTIVITIES = 5;
    /**
     * Capacity of the list; append evicts once size reaches this value, so at most 5 rows are ever
     * shown.
     */
    private static final int maxActivities = DEFAULT_RECENT_ACTIVITIES;
    // the thread safe storing of the run-time activities
    private volatile ArrayList<RecentNetworkActivity> _recentActivities;
    
    
    /**
     * reads the translated labels used in the tooltip
     * 
     * @throws HttpException
     */
    public final void getTranslateStrings() throws HttpException {
        // Each label is fetched separately, so a failure leaves the earlier labels set and the
        // later ones at their previous values.
        try {
        	
            _tooltipHeader = ClientManager.getInstance().getMessageString(
                    MsgInterface.STR_RC_RECENT_ACTIVITY_TOOLTIP_HDR);
            
            _reqExecTimeLabel = ClientManager.getInstance().getMessageString(
                    MsgInterface.STR_RC_RECENT_ACTIVITY_TIME_LBL);
            
            _dataUnit = ClientManager.getInstance().getMessageString(MsgInterface.STR_RC_RECENT_ACTIVITY_DATA_UNIT);
            
            _timeUnit = ClientManager.getInstance().getMessageString(MsgInterface.STR_RC_RECENT_ACTIVITY_TIME_UNIT);
            
        } catch (Exception e) {
			// Only an HttpException is passed on to the caller; any other exception is dropped
			// here.
			if (e instanceof HttpException) {
				throw (HttpException) e;
			}
        }
        
    }
    
    
    /**
     * adds an activity to the collection of the recent activities, dropping the oldest one when it is full
     * 
     * @param seqID
     * @param requestTime
     * @param elapsedTime
     *            (time for request-response)
     * @param downloadSizeKB
     * @param url
     */
    public final void append(long seqID, TimeSpan requestTime, long elapsedTime, long downloadSizeKB, String url) {
        // _recentActivities init is thread safe
        if (_recentActivities == null) {
            // Double-checked creation so that concurrent first calls share one list; the field is
            // volatile so the second check sees another thread's assignment.
            synchronized (this) {
                if (_recentActivities == null)
                    _recentActivities = new ArrayList<RecentNetworkActivity>(maxActivities);
            }
        }
        
        synchronized (_recentActivities) {
            // Because rows are inserted at index 0, the last index holds the oldest row, so
            // removing it keeps the newest five.
            if (_recentActivities.size() == maxActivities)
                _recentActivities.remove(maxActivities - 1);
            RecentNetworkActivity recentActivity = new RecentNetworkActivity(this, seqID, requestTime, elapsedTime,
                    downloadSizeKB, url);
            _recentActivities.add(0, recentActivity); // newest first
        }
        
    }
    
    
    /**
     * builds a String out of the collection of the recent activities; thread safe
     * 
     * @return
     */
    public final String toTooltipString() {
        StringBuilder strBuff = new StringBuilder();
        
        // Before the first append the result is an empty string, without even the header.
        if (_recentActivities != null) {
            synchronized (_recentActivities) {
                // The header ends with a newline and each row is preceded by one, giving a blank
                // line between header and rows.
                strBuff.append(this.getToolTipHeader() + "\n");
                for (RecentNetworkActivity recentActivity : _recentActivities) {
                    strBuff.append("\n");
                    strBuff.append(recentActivity.toTooltipString());
                }
            }
        }
        
        return strBuff.toString();
    }
    
    
    private String getToolTipHeader() {
        StringBuilder strBuff = new StringBuilder();
        
        // With no server URL the header starts with a bare newline followed by the title.
        String serverUrl = RemoteCommandsProcessor.getInstance().getServerUrl();
        if (!DotNetToJavaStringHelper.isNullOrEmpty(serverUrl)) {
            try {
                // A RuntimeException while parsing the URL is logged and the host part is left out
                // rather than failing the tooltip.
                Uri url = Misc.createURI(RemoteCommandsProcessor.getInstance().getServerUrl());
                strBuff.append(url.getScheme() + "://" + url.getHost());
            } catch (RuntimeException ex) {
                
                Logger.getInstance().writeExceptionToLog(ex.getMessage());
            }
        }
        
        strBuff.append("\n" + _tooltipHeader);
        
        return strBuff.toString();
    }
    
    /**
     * Immutable snapshot of one request; it reads its labels through the enclosing instance, so
     * label changes made later still appear when it is rendered.
     */
    private class RecentNetworkActivity {
        private long _seqId;
        private TimeSpan _requestTime = new TimeSpan();
        private long _elapsedTime;
        private long _downloadSizeKb;
        private String _url;
        private RecentNetworkActivities _enclosingInstance;
        
        public RecentNetworkActivity(RecentNetworkActivities enclosingInstance, long seqID, TimeSpan requestTime,
                long elapsedTime, long downloadSizeKB, String url) {
            _enclosingInstance = enclosingInstance;
            _seqId = seqID;
            _requestTime = requestTime;
            _elapsedTime = elapsedTime;
            _downloadSizeKb = downloadSizeKB;
            _url = url;
        }
        
        public final RecentNetworkActivities getEnclosing_Instance() {
            return _enclosingInstance;
        }
        
        /**
         * builds a String out of a record of the collection of the recent network activities.
         * 
         * @return
         */
        public final String toTooltipString() {
            StringBuilder strBuff = new StringBuilder();
            
            // _seqId assumed to be in the range [1,99999]
            strBuff.append("#");
            strBuff.append(_seqId);
            // Padding is two spaces per missing digit up to five, e.g. seqId 42 has 2 digits, so 3
            // units give 6 spaces; values longer than five digits get none.
            strBuff.append(appendSpaces(5 - String.valueOf(_seqId).length()));
            strBuff.append(" : ");
            
            strBuff.append(getEnclosing_Instance()._reqExecTimeLabel + " ");
            strBuff.append(getFormattedRequestExecutedTime());
            strBuff.append("   ");
            
            // _elapsedTime assumed to be in the range [1,99999]
            strBuff.append(appendSpaces(5 - String.valueOf(_elapsedTime).length()));
            strBuff.append(String.valueOf(_elapsedTime));
            strBuff.append(" " + getEnclosing_Instance()._timeUnit + "   ");
            
            // _downloadSizeKb assumed to be in the range [1,99999]
            strBuff.append(appendSpaces(5 - String.valueOf(_downloadSizeKb / 1024).length()));
            strBuff.append(String.valueOf(_downloadSizeKb / 1024));
            strBuff.append(" " + getEnclosing_Instance()._dataUnit + "   ");
            
            // For any URL of five characters or more the count is zero or negative, so no padding
            // is added.
            strBuff.append(appendSpaces(5 - _url.length()));
            // Long URLs are cut to their first 80 characters to keep the row short.
            strBuff.append(_url.length() <= 80 ? _url : _url.substring(0, 80));
            
            return strBuff.toString();
        }
        
        /**
         * Returns two spaces per unit of space; zero or negative input yields an empty string.
         */
        private String appendSpaces(int space) {
            String emptyStr = new StringBuilder().toString();
            for (int index = space; index > 0; index--)
                emptyStr += "  ";
            return emptyStr;
        }
        
        private String getFormattedRequestExecutedTime() {
            StringBuilder timeBuf = new StringBuilder();
            
            int currHH = _requestTime.Hours;
            int currMM = _requestTime.Minutes;
            int currSS = _requestTime.Seconds;
            
            // Each field is zero-padded to two digits, e.g. 9, 5, 7 becomes "09:05:07".
            if (currHH < 10) // hh:mm:ss
                timeBuf.append("0");
            timeBuf.append(currHH);
            timeBuf.append(":");
            
            if (currMM < 10)
                timeBuf.append("0");
            timeBuf.append(currMM);
            timeBuf.append(":");
            
            if (currSS < 10)
                timeBuf.append("0");
            timeBuf.append(currSS);
            
            return timeBuf.toString();
        }
    }
}
