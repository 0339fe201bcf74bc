/*
 * Wraps an xUtils HttpUtils, built with Constants.TIME_OUT, to send GET or POST requests and
 * downloads. A caller sets the method, optionally a Context for the session cookie, and the string
 * or file callback, then calls send, sendNoCheck or download. Each call turns the parameter map
 * into RequestParams according to the current method. send and sendNoCheck first attach the stored
 * session id as a cookie, and send also checks connectivity through Storage.mainActivity.
 */
package com.melvevan.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvevan.base.Constants;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.main.Storage;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 网络请求封装类
 */
public class HttpRequestWrapper {

    public static final String GET = "get";
    public static final String POST = "post";
    private HttpUtils httpUtils;
    private HttpMethod method;
    private RequestCallBack<String> callBack;
    private RequestCallBack<File> downloadCallBack;
    private Context context;

    public HttpRequestWrapper() {
        this(GET);
    }

    public HttpRequestWrapper(String method) {
        setMethod(method);
        httpUtils = new HttpUtils(Constants.TIME_OUT);
    }

    public HttpRequestWrapper(String method, Context context) {
        setMethod(method);
        httpUtils = new HttpUtils(Constants.TIME_OUT);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMethod(String method) {
        // Only the exact string "get" selects GET; null, "GET" or any other value selects POST.
        this.method = GET.equals(method) ? HttpMethod.GET : HttpMethod.POST;
    }

    public void setCallBack(RequestCallBack<String> callBack) {
        this.callBack = callBack;
    }

    public void setDownloadCallBack(RequestCallBack<File> downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
    }

    public void send(String url) {
        send(url, null);
    }

    public void send(String url, Map<String, Object> params) {
        RequestParams requestParams = bindParameters(params);
        setCookie();
        // The request is sent when the main activity reports a network, and also, without any
        // check, when there is no main activity; otherwise only the disconnect toast is shown and
        // the callback is never invoked.
        if (Storage.mainActivity != null && NetWorkUtils.isNetworkAvailable(Storage.mainActivity)) {
            httpUtils.send(method, url, requestParams, callBack);
        } else {
        		if (Storage.mainActivity == null) {
        			httpUtils.send(method, url, requestParams, callBack);
        		}else {
        			ToastUtils.centerToast(Storage.mainActivity, Constants.DISCONNECT_TIPS);
        		}
        }
    }
    
    public void sendNoCheck(String url, Map<String, Object> params) {
    	RequestParams requestParams = bindParameters(params);
    	setCookie();
    	httpUtils.send(method, url, requestParams, callBack);
    }

    private void setCookie () {
    	if (context != null) {
    		String sessionId = UserEntityService.getSessionId(context);
    		// Each call installs a new cookie store holding just the session cookie, for the
    		// server address with path /. Without a context, or with an empty session id, the
    		// store left by earlier calls stays in place.
    		if (!TextUtils.isEmpty(sessionId)) {
    			//设置SessionId
    			BasicClientCookie cc=new BasicClientCookie(Constants.SESSION_FLAG, sessionId);
				cc.setDomain(Constants.SERVER_IP);
				cc.setPath("/");
				CookieStore cs=new BasicCookieStore();
				cs.addCookie(cc);
				httpUtils.configCookieStore(cs);
    		}
    	}
    }

    /**
     * 下载文件
     *
     * @param url
     * @param cache 存放目录
     */
    public void download(String url, Map<String, Object> params, File cache) {
        RequestParams requestParams = bindParameters(params);
        httpUtils.download(url, new File(cache, getFileName(url)).getPath(), requestParams, true, true, downloadCallBack);
    }

    /**
     * 从远程URL获取下载文件名
     *
     * @param url
     * @return
     */
    protected String getFileName(String url) {
        String fileName = null;
        if (url != null) {
            int pos = url.lastIndexOf("/");
            if (pos != -1) {
                // The substring keeps the leading slash, e.g. "/a.apk", which File(parent, child)
                // still resolves inside the parent; a null URL or one with no slash yields null.
                fileName = url.substring(pos);
            }
        }
        return fileName;
    }

    /**
     * 给http请求设置参数
     *
     * @param params
     * @return
     */
    protected RequestParams bindParameters(Map<String, Object> params) {
        RequestParams requestParams = new RequestParams();
        // A null map yields empty params.
        if (params != null) {
            Set<String> keys = params.keySet();
            if (method == HttpMethod.GET) {
                for (String key : keys) {
                    // GET turns every value into text with String.valueOf, so a null value is sent
                    // as "null" and a File as its path.
                    requestParams.addQueryStringParameter(key, String.valueOf(params.get(key)));
                }
            } else if (method == HttpMethod.POST) {
                for (String key : keys) {
                    // Only POST uploads File values as file parts; other values are sent as text.
                    if (params.get(key) instanceof File) {
                        requestParams.addBodyParameter(key, (File) params.get(key));
                    } else {
                        requestParams.addBodyParameter(key, String.valueOf(params.get(key)));
                    }
                }
            } else {
                throw new IllegalArgumentException("必须是get或post请求");
            }
        }
        return requestParams;
    }

}
