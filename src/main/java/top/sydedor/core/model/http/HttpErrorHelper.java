package top.sydedor.core.model.http;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ProtocolException;

import retrofit2.adapter.rxjava.HttpException;

import top.sydedor.core.AppService;

public class HttpErrorHelper {

    /**
     * 1.HttpException：解析错误响应体
     * 2.ProtocolException：账号在另外的终端登录
     * 3.其它异常返回 null
     *
     * @param e Throwable
     * @return ResponseData
     */
    public static ResponseData parseMessage(Throwable e) {
        // Null is returned for other exception types and when the error body cannot be read or parsed.
        ResponseData msg = null;
        if (e instanceof HttpException) {
            try {
                String errorBody = ((HttpException) e).response().errorBody().string();
                msg = AppService.gson.fromJson(errorBody, ResponseData.class);
            } catch (IOException | JsonParseException ex) {

            }
        } else if (e instanceof ProtocolException) {
            // A ProtocolException is treated as a sign-in on another device. The stored uid is
            // reset to 0 and code 401 is reported.
            msg = new ResponseData();
            msg.setCode(401);
            AppService.preferencesHelper.saveConfig("user_id", 0);
            msg.setMsg("您的账号在另外的终端登录");
        }
        return msg;
    }
}
