/*
 * Holds one recommended app (icon path, name, rid, update time and Android and iPhone download
 * URLs), and, when built with a Handler, fetches the full list from the server. getRecommendData
 * runs a thread that posts synchronously through NetworkService, turns each content item into a
 * new ReCommend, and sends one Message: what 2 with the ArrayList in obj, 1 when status is
 * non-zero, or 0 on any exception.
 */
package com.zenvono.bean;

import android.os.Handler;
import android.os.Message;

import com.zenvono.net.JsonRpcUtils;
import com.zenvono.net.NetworkService;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ReCommend implements Serializable {
private static final long serialVersionUID = 1L;
private String icon; // 图标路径
private String name; // 应用名称
private int rid; // 应用ID
private String updatetime;
private String androidurl; // android下载应用路径
private String iphoneurl; // iphone下载应用路径
public String getIcon() {
return icon;
}
public void setIcon(String icon) {
this.icon = icon;
}
public String getName() {
return name;
}
public void setName(String name) {
this.name = name;
}
public int getRid() {
return rid;
}
public void setRid(int rid) {
this.rid = rid;
}
public String getUpdatetime() {
return updatetime;
}
public void setUpdatetime(String updatetime) {
this.updatetime = updatetime;
}
public String getAndroidurl() {
return androidurl;
}
public void setAndroidurl(String androidurl) {
this.androidurl = androidurl;
}
public String getIphoneurl() {
return iphoneurl;
}
public void setIphoneurl(String iphoneurl) {
this.iphoneurl = iphoneurl;
}
/**
 * Set only by the Handler constructor; getRecommendData needs it, because its thread always ends
 * with handler.sendMessage.
 */
private Handler handler;
public ReCommend(){

}

public ReCommend(Handler handler) {
this.handler = handler;
}
/**
* 获取推荐应用
*/
public void getRecommendData() {
new Thread() {
public void run() {
Message msg = new Message();
ArrayList<ReCommend> data = new ArrayList<ReCommend>();
try {
// postSync blocks until the reply arrives, which is why this runs on its own thread.
JSONObject jsonObject = new JSONObject(NetworkService
.sharedInstance().postSync("http://api.transit-info.example:8080/SHSubway/getRecommend",
null));
int status = jsonObject.getInt("status");
if (status == 0) {
ArrayList<JSONObject> arrayListJsonObject = JsonRpcUtils
.resolveJsonArray(jsonObject
.getJSONArray("content"));
// Items are built with the no-arg constructor, so they have no handler and cannot fetch data
// themselves.
for (JSONObject temp : arrayListJsonObject) {
ReCommend reCommend = new ReCommend();
// All six keys are required; one missing key throws, so the whole list is dropped and what 0 is
// sent.
reCommend.setIcon(temp.getString("icon"));
reCommend.setName(temp.getString("name"));
reCommend.setRid(temp.getInt("rid"));
reCommend.setUpdatetime(temp.getString("updatetime"));
reCommend.setAndroidurl(temp.getString("androidurl"));
reCommend.setIphoneurl(temp.getString("iphoneurl"));
data.add(reCommend);
}
msg.what = 2;
msg.obj = data;
} else {
// 请求失败
msg.what = 1;
}
} catch (Exception e) {
e.printStackTrace();
msg.what = 0;
}
handler.sendMessage(msg);
}
}.start();
}


}
