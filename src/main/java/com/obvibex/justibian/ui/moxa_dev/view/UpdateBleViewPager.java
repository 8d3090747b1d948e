/*
 * Pager that receives DFU progress callbacks, switches its own page for some of them, and forwards
 * every callback unchanged to the BleUpdatePresenter set through setDfuListener. A connecting
 * event shows page 1, a DFU state change shows page 2 and an error shows page 3, each without a
 * scroll animation. The remaining events are only forwarded. Each callback calls dfuListener
 * directly, so setDfuListener has to run before any callback arrives.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;

import com.obvibex.justibian.ui.moxa_dev.ble.BleUpdatePresenter;
import com.obvibex.justibian.ui.moxa_dev.ble.DfuStateCallback;
import com.obvibex.justibian.view.VisionViewPager;

public class UpdateBleViewPager extends VisionViewPager implements DfuStateCallback {

  private BleUpdatePresenter dfuListener;

  public UpdateBleViewPager(Context context) {
    super(context);
  }

  public void setDfuListener(BleUpdatePresenter dfuListener) {
    this.dfuListener = dfuListener;
  }

  @Override
  public void onDfuStateChanged() {
    // The page is switched before the event is forwarded, so the presenter runs with page 2
    // already current.
    setCurrentItem(2, false);
    dfuListener.onDfuStateChanged();
  }

  @Override
  public void onDeviceConnecting(String deviceAddress) {
    setCurrentItem(1, false);
    dfuListener.onDeviceConnecting(deviceAddress);
  }

  @Override
  public void onDeviceConnected(String deviceAddress) {
    dfuListener.onDeviceConnected(deviceAddress);
  }

  @Override
  public void onDfuProcessStarting(String deviceAddress) {
    dfuListener.onDfuProcessStarting(deviceAddress);
  }

  @Override
  public void onDfuProcessStarted(String deviceAddress) {
    dfuListener.onDfuProcessStarted(deviceAddress);
  }

  @Override
  public void onEnablingDfuMode(String deviceAddress) {
    dfuListener.onEnablingDfuMode(deviceAddress);
  }

  @Override
  public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed,
      int currentPart, int partsTotal) {
    dfuListener.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
  }

  @Override
  public void onFirmwareValidating(String deviceAddress) {
    dfuListener.onFirmwareValidating(deviceAddress);
  }

  @Override
  public void onDeviceDisconnecting(String deviceAddress) {
    dfuListener.onDeviceDisconnecting(deviceAddress);
  }

  @Override
  public void onDeviceDisconnected(String deviceAddress) {
    dfuListener.onDeviceDisconnected(deviceAddress);
  }

  @Override
  public void onDfuCompleted(String deviceAddress) {
    dfuListener.onDfuCompleted(deviceAddress);
  }

  @Override
  public void onDfuAborted(String deviceAddress) {
    dfuListener.onDfuAborted(deviceAddress);
  }

  @Override
  public void onError(String deviceAddress, int error, int errorType, String message) {
    // On error the pager jumps to page 3 from whichever page is showing, then passes all four
    // error values through unchanged.
    setCurrentItem(3, false);
    dfuListener.onError(deviceAddress, error, errorType, message);
  }

  @Override
  public String getDFUBleMac() {
    // Returns null, since this class holds no device address.
    return null;
  }
}
