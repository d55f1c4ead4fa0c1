/*
 * Probes NFC tags while the screen is in the foreground and hands what it reads back to the
 * starting activity. initView builds NfcUtils, which fills static adapter, intent and filter
 * fields; with no adapter the screen returns result code 100 and closes. Between onResume and
 * onPause, foreground dispatch sends scanned tags to onNewIntent. For an NDEF tag, processIntent
 * shows the tag id and content and reveals a confirm button, which returns the content as the
 * "result" extra. The back key is swallowed, so the screen closes only through confirm or the
 * title bar.
 */
package com.belratro.jiechuang.ui.activity.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.belratro.common.base.BaseMvpActivity;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.jiechuang.databinding.ActivityNfcTestBinding;
import com.belratro.jiechuang.mvp.nfc.NfcTestCovenant;
import com.belratro.jiechuang.mvp.nfc.NfcTestPresenter;
import com.belratro.jiechuang.utils.NfcUtils;

import java.io.IOException;

public class NfcTestActivity extends BaseMvpActivity<ActivityNfcTestBinding, NfcTestPresenter> implements NfcTestCovenant.MvpView {
    private static String TAG = "MainActivity";

    /**
     * Holds the last tag content read by NfcUtils.readNFCFromTag; confirm returns it, and it stays
     * null until a read succeeds.
     */
    private String result;

    @Override
    protected void setTitleBar(Bundle savedInstanceState) {
        titleBar.setTitleMainText("Nfc探测").setOnCenterClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Tapping the centre of the title bar is the cancel path, since the back key is
                // blocked.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The instance is not kept; the constructor is called only to fill the static NfcUtils
        // fields checked next.
        new NfcUtils(this);
        if (NfcUtils.mNfcAdapter == null) {
            viewBinding.tvResult.setText("设备不支持NFC");
            setResult(100);
            finish();
            return;
        }
        viewBinding.rtvSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", result));
                finish();
            }
        });
    }

    @Override
    protected NfcTestPresenter createPresenter() {
        return new NfcTestPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "--------------NFC-------------");
        if (NfcUtils.mNfcAdapter != null) {
            // Foreground dispatch gives this activity first claim on scanned tags while it is
            // visible, which is why tags arrive through onNewIntent.
            NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    public void processIntent(Intent intent) {
        Parcelable[] rawMsgs =
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Only intents carrying NDEF messages are read; any other tag only gets the non-NDEF
        // notice.
        if (rawMsgs != null && rawMsgs.length > 0) {
            NdefRecord[] records = ((NdefMessage) rawMsgs[0]).getRecords();
            // This local shadows the field: the first record's raw payload is only logged, while
            // the field is filled from readNFCFromTag below.
            String result = new String(records[0].getPayload());
            Log.e(TAG, "processIntent: " + result);
            viewBinding.tvResult.setText("识别结果：");

            //获取id
            try {
                String id = NfcUtils.readNFCId(intent);
                Log.e(TAG, "processIntent--id: " + id);
                viewBinding.tvResult.append("\nprocessIntent--id: " + id);
                this.result = NfcUtils.readNFCFromTag(intent);
                Log.e(TAG, "processIntent--result: " + this.result);
                viewBinding.tvResult.append("\nprocessIntent--result: " + this.result);
                // Confirm is shown only when both reads succeed, and an IOException hides it
                // again, so it never returns a value from a failed scan.
                viewBinding.rtvSure.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
                viewBinding.rtvSure.setVisibility(View.GONE);
            }
        } else {
            viewBinding.tvResult.setText("识别结果：非NDEF数据");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (NfcUtils.mNfcAdapter != null) {
            // Dispatch must be switched off while paused; onResume turns it back on.
            NfcUtils.mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared static adapter means the next NfcUtils construction has to set it
        // again.
        NfcUtils.mNfcAdapter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //禁用返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
