/*
 * Tells the user why startup stopped, choosing the message from the intent's "type" extra, and
 * hands the user's choice back as the result code; both buttons finish the screen.
 */
package com.elnolin.eatery.deskbook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 启动时连接或同步失败的提示界面
 * <p>
 * The result tells StartupActivity what to do next: 22 syncs again, 24 restarts the application
 * (network and server are checked again), 26 quits.
 */
public class PromptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt);
        // A missing extra defaults to 4, which, like any value other than 1 to 3, shows the
        // generic sync error text.
        final int type = getIntent().getIntExtra("type", 4);
        TextView messageTxt = (TextView) findViewById(R.id.txt_message);
        if (1 == type) {
            messageTxt.setText("网络无连接，请检查网络连接!");
        } else if (2 == type) {
            messageTxt.setText("无法连接收银服务端，请确认收银服务端已启动!");
        } else if (3 == type) {
            messageTxt.setText("收银服务端还没有可同步的数据，请稍后重试!");
        } else {
            messageTxt.setText("同步数据出错，请重试!");
        }
        // 返回键与退出按钮一样退出应用
        setResult(26);
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网络或服务端不通时重新启动，其余情况重新同步
                setResult(type <= 2 ? 24 : 22);
                finish();
            }
        });
        findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the result 26 set earlier in onCreate.
                finish();
            }
        });
    }
}
