package com.melnelor.oms.client;

import com.alibaba.fastjson.JSONObject;
import com.melnelor.oms.client.constants.Rest;
import com.melnelor.oms.client.exception.HttpExecuteException;
import com.melnelor.oms.client.exception.HttpResolverInitialException;
import com.melnelor.oms.client.exception.HttpResponseException;
import com.melnelor.oms.client.model.OmsResult;
import com.melnelor.oms.client.service.IOrgService;
import com.melnelor.oms.client.service.IUserService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * OMS API 客户端
 *
 * @apiNote 所有 OMS 的 API 都必须以此客户端实例调用
 */
public class OmsClient {
    /**
     * 是否开起调试模式
     * 开启时使用此代理访问：127.0.0.1:8888
     */
    private Boolean debug = false;
    /**
     * appId and secretKey are sent unchanged as the "appid" and "secretkey" headers on every
     * request.
     */
    private String appId;
    private String secretKey;
    private String domain;

    /**
     * Http 请求客户端构造器
     * @apiNote 此变量中包含客户端全局对象，每个调用客户端的操作都应使用此对象
     */
    private HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

    private static OmsClient instance;

    /**
     * 访问 Method 匹配 Class 的匹配映射
     */
    private static final Map<Rest, Class<? extends HttpUriRequest>> METHOD_RESOLVER_CLASS_MAP = new ConcurrentHashMap<>();

    static {
        // sendRequest supports only these four Rest values. Any other value finds no class here
        // and fails with a NullPointerException before a request is built.
        METHOD_RESOLVER_CLASS_MAP.put(Rest.GET, HttpGet.class);
        METHOD_RESOLVER_CLASS_MAP.put(Rest.POST, HttpPost.class);
        METHOD_RESOLVER_CLASS_MAP.put(Rest.DELETE, HttpDelete.class);
        METHOD_RESOLVER_CLASS_MAP.put(Rest.PUT, HttpPut.class);
    }


    /**
     * 构造 OmsClient 客户端。
     * @param domain oms 域名
     * @param appId 申请到的 APPID
     * @param secretKey 申请 APPID 时返回的秘钥 Key
     */
    public OmsClient(String domain, String appId, String secretKey) {
        // Values are stored as given and are first used when a request is sent.
        this.appId = appId;
        this.secretKey = secretKey;
        this.domain = domain;
    }

    /**
     * 构造 Client 至 OMS 的访问工具
     * @return Http 请求的 client
     */
    private CloseableHttpClient createHttpClient() {
        // The proxy is set on the shared builder. Once debug has been true, every client built
        // later keeps the proxy.
        if(debug){
            httpClientBuilder = httpClientBuilder.setProxy(new HttpHost("127.0.0.1", 8888));
        }
        // A new HttpClient is built from the same builder for every request, and closed after it.
        return httpClientBuilder.build();
    }


    /**
     * 向 OMS 发送请求，并需要语义为 RESTFUL
     * @param uriPath 请求展开后的相对 URI 地址如：rest/oms/protect/user/token/{token}
     * @param method 使用传递的 method 访问
     * @param body 请求的 Body 将按照 json 格式序列化
     * @return OMS 请求的结果如：
     *  {
     *     "data": null,
     *     "status": 200,
     *     "code": 1000,
     *     "message": "操作成功"
     *  }
     * @apiNote 如果需要处理具体的返回值请使用 sendRequestWithRestful 方法
     */
    protected String sendRequest(String uriPath, Rest method, Object body) {
        HttpUriRequest httpUriRequest;
        try {
            Header[] headers = new Header[2];
            headers[0] = new BasicHeader("appid", this.appId);
            headers[1] = new BasicHeader("secretkey", this.secretKey);
            // The path is joined with a single slash. Domain "x" and uriPath
            // "rest/oms/protect/role" give "x/rest/oms/protect/role", so domain should not end
            // with "/" and uriPath should not start with one.
            URI uri = new URIBuilder(this.domain + "/" + uriPath).build();
            // Each mapped class has a public URI constructor. A null lookup result throws a
            // NullPointerException here, which the catch blocks below do not wrap.
            httpUriRequest = METHOD_RESOLVER_CLASS_MAP.get(method).getConstructor(URI.class).newInstance(uri);
            httpUriRequest.setHeaders(headers);
            // A non-null body is only accepted with POST or PUT. HttpGet and HttpDelete do not
            // extend HttpEntityEnclosingRequestBase, so the cast throws a ClassCastException.
            if (null != body) {
                // The body is serialized by fastjson and encoded as UTF-8 to match the declared
                // charset.
                HttpEntity httpEntity = new StringEntity(JSONObject.toJSONString(body), "UTF-8");
                HttpEntityEnclosingRequestBase requestBase = (HttpEntityEnclosingRequestBase) httpUriRequest;
                requestBase.setEntity(httpEntity);
                requestBase.setHeader("Content-Type", "application/json;charset=utf8");
            }
        } catch (ReflectiveOperationException e) {
            // 初始化 Http request 错误
            throw new HttpResolverInitialException(e);
        } catch (URISyntaxException e) {
            // 解析 URI 错误
            throw new HttpResolverInitialException(e);
        }
        try (CloseableHttpClient httpClient = createHttpClient()) {
            // The handler returns the body text whatever the HTTP status is. Errors are judged
            // later from the code field in the body.
            return httpClient.execute(httpUriRequest, response -> EntityUtils.toString(response.getEntity()));
        } catch (IOException e) {
            throw new HttpExecuteException(e);
        }
    }

    /**
     * 向 OMS 发送请求。并对结果进行语义化解析。
     * @param uriPath 请求展开后的相对 URI 地址如：rest/oms/protect/user/token/{token}
     * @param method 使用传递的 method 访问
     * @param body 请求的 Body 将按照 json 格式序列化
     * @param <T> 返回的语义 data 值的类型
     * @return OMS 请求的结果。即语义化处理后的结果
     */
    public <T> OmsResult<T> sendRequestWithRestful(String uriPath, Rest method, Object body) {
        String result = sendRequest(uriPath, method, body);
        // 处理请求后的反序列化
        OmsResult<T> omsResult;
        try{
            // The raw OmsResult.class is used, so T is unchecked and data keeps fastjson's generic
            // form. Callers re-bind data to their own types.
            omsResult = Objects.requireNonNull(JSONObject.parseObject(result, OmsResult.class));
        }catch (Exception e){
            // Any parse failure, including a body that is empty or not JSON, becomes code 5000.
            throw new HttpResponseException("\u53cd\u5e8f\u5217\u5316\u5931\u8d25", 5000);
        }

        // 处理异常的 HTTP 响应
        if (!Integer.valueOf(1000).equals(omsResult.getCode())) {
            Integer code = omsResult.getCode();
            throw new HttpResponseException(
                    omsResult.getMessage(), null == code ? Integer.valueOf(omsResult.getStatus()) : code
            );
        }

        return omsResult;
    }

    /**
     * 检查 oms 的认证是否已经通过
     * @return 返回码为 4004 或 4003 时为 false，否则为 true
     */
    public Boolean validation(){
        // Only 4004 and 4003 mean authentication failed. Every other failure, including I/O errors
        // and other codes, still returns true.
        boolean valid = true;
        String checkURI = "rest/oms/protect/org/suborg";
        List<Integer> checkCodeList = new ArrayList<Integer>()
        {{
            add(4004);
            add(4003);
        }};
        try{
            // The suborg listing without a parent serves as a probe. Its data is ignored.
            sendRequestWithRestful(checkURI, Rest.GET, null);
        }catch(Exception e){
            if(e instanceof HttpResponseException){
                Integer code =  ((HttpResponseException) e).code();
                if(checkCodeList.contains(code)){
                    valid = false;
                }
            }
        }
        return valid;
    }


    /**
     * Each call returns a new wrapper that holds only a reference to this client.
     */
    public IOrgService getOrgService(){ return new OrgServiceImpl(this);}

    public IUserService getUserService(){return new UserServiceImpl(this);}

}
