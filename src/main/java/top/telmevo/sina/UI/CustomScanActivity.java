/*
 * Runs a barcode scan screen. The layout's DecoratedBarcodeView is driven by a CaptureManager,
 * which reads its scan options from the launching intent and, once decode() has started, hands the
 * decoded result back to the caller. Each lifecycle callback calls the superclass first and then
 * forwards to the manager, so the camera's start, stop, teardown and saved state follow the
 * activity.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;

/**
 * 二维码扫描界面（IntentIntegrator 的 capture activity），结果按 IntentIntegrator 的格式返回
 */
public class CustomScanActivity extends BaseActivity {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that the scanner view consumes stop here. Any other key, such as back, falls
        // through to the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
