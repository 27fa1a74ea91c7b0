/*
 * Shows a login form pre-filled with values CommonUtil has stored, checks that both fields are
 * filled, and posts them through LoginTask. The task's background step calls httpData, and
 * onPostExecute parses the JSON reply on the UI thread. On success it saves the returned store
 * fields through CommonUtil, may start a UCSManager connection with a token, opens MainActivity
 * and binds a push alias to the stored phone. mCheck is shared state: the click handler sets it
 * before the task starts, and both httpData and onPostExecute branch on it. A back press exits
 * through BaseApp and disconnects UCSManager.
 */
package com.zaldelio.dianxesj.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldelio.dianxesj.MainActivity;
import com.zaldelio.dianxesj.R;
import com.zaldelio.dianxesj.common.BaseActivity;
import com.zaldelio.dianxesj.common.BaseApp;
import com.zaldelio.dianxesj.common.CommonUtil;
import com.zaldelio.dianxesj.common.HttpGetJsonData;
import com.zaldelio.dianxesj.common.LoadViewTask;
import com.igexin.sdk.PushManager;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    private TextView tvWj;// 密码找回

    private Button btQd;// 登录按钮

    /**
     * Action chosen by the last click: "1" for login, "2" for the help dialog. httpData and
     * onPostExecute read it to pick the request and the reply branch.
     */
    private String mCheck = null;

    /**
     * Request body for login, keyed "phone" and "password". It is replaced with a new map on each
     * login click.
     */
    private Map<String, String> userMap;


    private EditText edAccount, edPwd;

    /**
     * The running login task, or null once onPostExecute has handled its result.
     */
    private LoginTask loginTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        tvWj = (TextView) findViewById(R.id.tv_login_wangji);

        btQd = (Button) findViewById(R.id.bt_login);

        edAccount = (EditText) findViewById(R.id.ed_login_yhz);
        edPwd = (EditText) findViewById(R.id.ed_login_mima);


        tvWj.setOnClickListener(clickLis);
        btQd.setOnClickListener(clickLis);

        // Pre-fills both fields. After a successful login these hold the phone returned by the
        // server and the typed password, so the next launch starts with them.
        edAccount.setText(CommonUtil.getPhone(this));
        edPwd.setText(CommonUtil.getPwd(this));



    }

    private View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login_wangji:// 忘记密码

                    mCheck = "2";

                    AlertDialog dialog = new AlertDialog.Builder(
                            LoginActivity.this).show();
                    // The custom layout and the width below are applied to the window of the
                    // dialog that show() already displayed. The buttons are then looked up inside
                    // that layout.
                    dialog.getWindow().setContentView(R.layout.layout_dialog);
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = dialog.getWindow()
                            .getAttributes();
                    // Makes the dialog as wide as the default display, centred on screen.
                    lp.width = display.getWidth();
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    TextView tvTitle = (TextView) dialog
                            .findViewById(R.id.tv_dialog_title);// 标题
                    final Button btQdDialog = (Button) dialog
                            .findViewById(R.id.bt_dialog_qd);// 确定按钮
                    Button btQxDialog = (Button) dialog
                            .findViewById(R.id.bt_dialog_qx);// 取消按钮

                    tvTitle.setText("400000000");// 标题
                    btQdDialog.setText("呼叫");
                    btQxDialog.setText("取消");

                    btQxDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });

                    btQdDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            // ACTION_CALL places the call directly instead of opening the dialer.
                            // On Android this needs the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL);

                            intent.setData(Uri.parse("tel:400000000"));

                            startActivity(intent);

                            dialog.dismiss();
                        }
                    });

                    break;


                case R.id.bt_login:// 登录

                    mCheck = "1";

                    // An early return on an empty field leaves this map empty, but no task is
                    // started, so the map is never sent.
                    userMap = new HashMap<String, String>();

                    // 判断是否为空
                    if (TextUtils.isEmpty(edAccount.getText().toString())) {
                        Toast.makeText(LoginActivity.this, "请输入帐号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(edPwd.getText().toString())) {
                        Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    userMap.put("phone", edAccount.getText().toString());
                    userMap.put("password", edPwd.getText().toString());


                    loginTask = new LoginTask(LoginActivity.this, true);
                    loginTask.execute();

                    break;

            }

        }
    };



    /**
     * 发生Http请求
     */
    private String httpData() {

        // Runs on LoginTask's background thread. It posts userMap to the login endpoint through
        // HttpGetJsonData.mHttpPostData and returns that call's response text.
        HttpGetJsonData mGetJsonData = null;

        if ("1".equals(mCheck)) {//请求登录接口
            mGetJsonData = new HttpGetJsonData(this, userMap, "https://open.shop.example/api/store/login");
        }

        String httpResultString = mGetJsonData.mHttpPostData();
        System.out.println("李       "  + httpResultString);

        return httpResultString;
    }

    /**
     * 加载条
     */
    private class LoginTask extends LoadViewTask {

        public LoginTask(Context context, boolean isShowDialog) {
            super(context, isShowDialog);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Object doInBackground(Object... params) {

            // Runs off the UI thread. The returned string arrives as result in onPostExecute.
            return httpData();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Cleared first, so a later click builds a fresh task.
            loginTask = null;

            String mString = (String) result;

            // A null result skips all handling, so no toast is shown for it.
            if (mString != null) {

                try {

                    JSONObject jsonObject = new JSONObject(mString);

                    if ("1".equals(mCheck)) {//登录


                        // Reply codes: "0000" means success, "0002" shows the restricted-business
                        // toast, and any other code shows the login-failure toast.
                        if ("0000".equals(jsonObject.getString("code"))) {// 成功

                            // Only the typed password is saved from the form. The phone saved
                            // below comes from the server's data object instead.
                            CommonUtil.setPwd(LoginActivity.this, edPwd.getText().toString());

                            // "data" is read as text and parsed into its own JSONObject. If any
                            // key read below is missing, JSONException lands in the catch and
                            // shows the failure toast, even though the setters before it have
                            // already stored their values.
                            String mJsonData = jsonObject.getString("data");
                            System.out.println("mJsonData" + mJsonData);
                            JSONObject mJson = new JSONObject(mJsonData);

                            CommonUtil.setAddress(LoginActivity.this, mJson.getString("address"));
                            CommonUtil.setSname(LoginActivity.this, mJson.getString("name"));
                            CommonUtil.setLname(LoginActivity.this, mJson.getString("contacts"));
                            CommonUtil.setSstate(LoginActivity.this, mJson.getString("state"));
                            CommonUtil.setPhone(LoginActivity.this, mJson.getString("phone"));
                            CommonUtil.setSid(LoginActivity.this, mJson.getString("id"));// 商家Id
                            CommonUtil.setPhoto(LoginActivity.this, mJson.getString("photo"));// 商家图片
                            CommonUtil.setKcs(LoginActivity.this, mJson.getString("islock_stock"));// 是否可以设置库存
                            CommonUtil.setTime(
                                    LoginActivity.this,
                                    mJson.getString("open_time"),
                                    mJson.getString("close_time"));// 营业时间
                            CommonUtil.setYoufei(
                                    LoginActivity.this,
                                    mJson.getString("limit"),
                                    mJson.getString("fare"));// 起送价钱、运费

                            // 商家状态为3时被限制营业
                            if ("3".equals(mJson.getString("state"))) {
                                Toast.makeText(LoginActivity.this,
                                        "您已被限制营业,请联系客服", Toast.LENGTH_SHORT)
                                        .show();
                            } else {

                                // An IM value of exactly "{}" skips the chat connection. Any other
                                // value must parse as an object with a loginToken key.
                                if (!"{}".equals(mJson.getString("IM"))) {
                                    JSONObject object = new JSONObject(
                                            mJson.getString("IM"));

                                    System.out.println("李明   loginToken received");
                                    final String token = object.getString("loginToken");
                                    CommonUtil.setLoginToken(LoginActivity.this, object.getString("loginToken"));


                                    // UCSManager.connect runs on a new thread, not the UI thread.
                                    // The listener only prints for one reason code and ignores
                                    // every other reason.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            UCSManager.connect(token, new ILoginListener() {
                                                @Override
                                                public void onLogin(UcsReason reason) {
                                                    if (reason.getReason() == 300107) {
                                                        System.out.println("12315465498t4guiw9eh8484984849");
                                                    }
                                                }
                                            });
                                        }


                                    }).start();

                                }

                                Intent intent = new Intent(LoginActivity.this,
                                        MainActivity.class);
                                // CLEAR_TOP removes any activities above an existing MainActivity
                                // in the task. LoginActivity itself is not finished here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                System.out.println("liming   登陆成功 ");

                                // 设置个别名
                                bieming();

                            }
                        } else if ("0002".equals(jsonObject.getString("code"))) {
                            // 查询是否为被限制营业
                            Toast.makeText(LoginActivity.this,
                                    "您已被限制营业,请联系客服", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this,
                                    "登录失败请检查帐号密码", Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply gets the same toast as wrong credentials.
                    Toast.makeText(LoginActivity.this,
                            "登录失败请检查帐号密码", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    // 设置个别名
    private void bieming() {

        // Reads the phone that the success branch just stored from the server reply. An empty
        // value skips the alias binding.
        if (CommonUtil.getPhone(LoginActivity.this).equals("") || CommonUtil.getPhone(LoginActivity.this).length() <= 0) {

        } else {

            // Binds the stored phone as this device's push alias in the push SDK.
            PushManager.getInstance().bindAlias(LoginActivity.this, CommonUtil.getPhone(this));

            System.out.println("绑定别名:");
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Exits through BaseApp and drops the chat connection before this activity finishes.
        BaseApp.getNewInstance().exit();

        UCSManager.disconnect();

        finish();


    }
}
