/*
 * Settings screen for audio playback with two features: a switch that allows or blocks playback
 * over mobile data, and a stop-playback timer chosen from presets of 15, 30, 60 or 90 minutes or
 * from a custom minute count. Switch states and the chosen time code are stored through
 * Preferences, so the screen rebuilds from them each time initViews runs. The QuitTimer singleton
 * is started with a duration in milliseconds and calls back into onTimer with the time remaining.
 * Each tick appends a countdown to the chosen radio button's label, and a zero tick resets the
 * timer UI. initViews restores the selection before it registers as the timer listener, and
 * onDestroyView unregisters it.
 */
package com.selvoro.tlq.ui.raisebaby.audio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.base.BaseFragment;
import com.selvoro.tlq.ui.raisebaby.audio.service.AudioPlayer;
import com.selvoro.tlq.ui.raisebaby.audio.service.PlayService;
import com.selvoro.tlq.ui.raisebaby.audio.service.QuitTimer;
import com.selvoro.tlq.ui.raisebaby.audio.utils.NetworkUtils;
import com.selvoro.tlq.ui.raisebaby.audio.utils.Preferences;
import com.selvoro.tlq.ui.raisebaby.audio.utils.SystemUtils;
import com.selvoro.tlq.util.ToastUtil;

/**
 * Implements the timer listener so the shared QuitTimer can push countdown ticks into this
 * screen's views.
 */
public class SettingsFragment extends BaseFragment implements QuitTimer.OnTimerListener {
    private RadioButton rbSelectTime15, rbSelectTime30, rbSelectTime60, rbSelectTime90, rbSelectTimeDefine;
    private RadioGroup rgSelectTime;
    private LinearLayout llMobileNetworkPlay;
    private Switch switchTimer;
    private Switch switchMobileNetworkPlay;
    private LinearLayout llTimer;
    /**
     * The button whose label carries the running countdown; it stays null until a preset is
     * clicked, a custom time is confirmed, or restoreInstanceState finds a positive saved code.
     */
    private RadioButton selectedRadioButton;
    /**
     * The plain label of selectedRadioButton, kept so the countdown suffix can be stripped by
     * writing this text back.
     */
    private String selectRadioButtonTxt;
    /**
     * Selection code: 15, 30, 60 or 90 for presets, 999 for any custom time, and 0 until set; -1
     * is written to preferences when the timer is switched off.
     */
    private int selectedTime;
    /**
     * Held in a field because the touch listener and the send-button listener both dismiss it.
     */
    private Dialog timeInputDialog;

    @Override
    protected void initViews(View view) {
        llMobileNetworkPlay = (LinearLayout) view.findViewById(R.id.ll_mobile_network_play);
        switchMobileNetworkPlay = (Switch) view.findViewById(R.id.switch_mobile_network_play);
        llTimer = (LinearLayout) view.findViewById(R.id.ll_timer);
        switchTimer = (Switch) view.findViewById(R.id.switch_timer);
        rgSelectTime = (RadioGroup) view.findViewById(R.id.rg_select_time);
        rbSelectTime15 = (RadioButton) view.findViewById(R.id.rb_select_time_15);
        rbSelectTime30 = (RadioButton) view.findViewById(R.id.rb_select_time_30);
        rbSelectTime60 = (RadioButton) view.findViewById(R.id.rb_select_time_60);
        rbSelectTime90 = (RadioButton) view.findViewById(R.id.rb_select_time_90);
        rbSelectTimeDefine = (RadioButton) view.findViewById(R.id.rb_select_time_define);

        //根据偏好设置初始化移动网络播放开关和定时停止播放开关
        switchMobileNetworkPlay.setChecked(Preferences.isMobileNetworkPlayEnabled());
        switchTimer.setChecked(Preferences.isStopPlayTimerEnabled());
        // The time choices are only shown while the timer feature is enabled, matching what
        // dealTimerSwitch does on later toggles.
        if (Preferences.isStopPlayTimerEnabled()) {
            rgSelectTime.setVisibility(View.VISIBLE);
        } else {
            rgSelectTime.setVisibility(View.GONE);
        }
        llMobileNetworkPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row toggles from the switch's visible state, so a click asks to turn it off
                // while it is checked.
                boolean b = !switchMobileNetworkPlay.isChecked();
                dealMobileNetworkPlaySwitch(b);
            }
        });
        switchMobileNetworkPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // dealMobileNetworkPlaySwitch itself calls setChecked, which fires this listener
                // again; comparing with the saved preference stops that echo. Example: after
                // Cancel saves true and checks the switch, b is true and equals the preference, so
                // nothing runs.
                if (b != Preferences.isMobileNetworkPlayEnabled()) {
                    dealMobileNetworkPlaySwitch(b);
                }
            }
        });

        llTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the network row, this row toggles from the saved preference, not from the
                // switch.
                boolean b = !Preferences.isStopPlayTimerEnabled();
                dealTimerSwitch(b);
            }
        });
        switchTimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // dealTimerSwitch calls switchTimer.setChecked, and a row click therefore
                // re-enters here with the same value; the second setChecked changes nothing, so no
                // further callback fires.
                dealTimerSwitch(b);
            }
        });

        // Must run before the timer listener is registered, because onTimer dereferences
        // selectedRadioButton on every tick.
        restoreInstanceState();

        initSelectTimeListner();

        QuitTimer.get().setOnTimerListener(this);
    }

    /**
     * Re-syncs the switch when the preference was changed elsewhere; the resulting listener call
     * sees b equal to the preference and does nothing more.
     */
    public void refreshContent() {
        if (switchMobileNetworkPlay.isChecked() != Preferences.isMobileNetworkPlayEnabled()) {
            switchMobileNetworkPlay.setChecked(Preferences.isMobileNetworkPlayEnabled());
        }
    }

    
    /**
     * 处理移动网络播放开关，无WIFI连接时关闭需确认
     */
    private void dealMobileNetworkPlaySwitch(boolean b) {
        // Only turning mobile playback off needs checks; turning it on is saved and applied at
        // once.
        if (!b)
        {
            // The application context is captured as final so the confirm callback can still send
            // the stop command.
            final Context context = getActivity().getApplicationContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.tips);
            //如果没有wifi连接
            if (!NetworkUtils.isActiveNetworkWifi(context)) {
                //如果没有正在准备或者没有正在播放
                if (!AudioPlayer.get().isPlaying() && !AudioPlayer.get().isPreparing()) {
                    builder.setMessage("系统检测到当前无WIFI连接，禁用移动网络播放将导致无法播放任何音乐，确定吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //保存偏好设置中移动网络不能播放
                            Preferences.saveMobileNetworkPlay(false);
                            //设置开关不选中
                            switchMobileNetworkPlay.setChecked(false);
                        }
                    });
                } else {
                    // Playback is active or preparing, so confirming must also stop it before the
                    // preference is cleared.
                    builder.setMessage("系统检测到当前无WIFI连接，禁用移动网络播放后当前音乐播放将会停止，确定吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //发送停止播放指令
                            PlayService.startCommand(context, "me.wcy.music.ACTION_STOP");
                            //保存偏好设置中移动网络不能播放
                            Preferences.saveMobileNetworkPlay(false);
                            //设置开关不选中
                            switchMobileNetworkPlay.setChecked(false);
                        }
                    });
                }
                // Cancel puts both the preference and the switch back to enabled, undoing a switch
                // tap that already unchecked it.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //保存偏好设置中移动网络可以播放
                        Preferences.saveMobileNetworkPlay(true);
                        //设置开关选中
                        switchMobileNetworkPlay.setChecked(true);
                    }
                });
                Dialog dialog = builder.create();
                // Neither outside touches nor the back key close the dialog, so the user has to pick
                // one of the buttons, and each button writes both the preference and the switch.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
            else
            {
                // With Wi-Fi active, disabling mobile playback affects nothing now, so no
                // confirmation is asked.
                Preferences.saveMobileNetworkPlay(false);
                switchMobileNetworkPlay.setChecked(false);
            }
            
        }
        else
        {
            Preferences.saveMobileNetworkPlay(true);
            switchMobileNetworkPlay.setChecked(true);
        }

    }

    /**
     * 处理停止播放计时器开关
     */
    private void dealTimerSwitch(boolean b) {
        // The preference is written before setChecked, so the echoed switch callback sees the
        // saved value.
        Preferences.saveStopPlayTimer(b);
        switchTimer.setChecked(b);
        if (b) {
            rgSelectTime.setVisibility(View.VISIBLE);
        } else {
            //toast提示已经关闭定时停止播放功能
            stopTimer();
            //关闭时将保存的选择时间初始化-1
            Preferences.saveSelectedTime(-1);
            //还原已选择的按钮
            if (selectedRadioButton != null && selectRadioButtonTxt != null) {
                // Writing back the plain label removes the "mm:ss" countdown suffix that onTimer
                // appended.
                selectedRadioButton.setChecked(false);
                selectedRadioButton.setText(selectRadioButtonTxt);
            }
            rgSelectTime.setVisibility(View.GONE);
        }
    }

    /**
     * 注册可选择时间按钮组的单击监听
     */
    private void initSelectTimeListner() {
        // Every preset case follows the same steps: remember the plain label, the button and the
        // code, restore the other labels to strip any stale countdown, then start the timer with
        // that many minutes.
        View.OnClickListener timeSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.rb_select_time_15:
                        selectRadioButtonTxt = getText(R.string.settings_timer_select_time_15).toString();
                        //记录单击的按钮
                        selectedRadioButton = rbSelectTime15;
                        //将选择时间初始化为15分钟
                        selectedTime = 15;
                        //将其它按钮还原
                        rbSelectTime30.setText(getText(R.string.settings_timer_select_time_30));
                        rbSelectTime60.setText(getText(R.string.settings_timer_select_time_60));
                        rbSelectTime90.setText(getText(R.string.settings_timer_select_time_90));
                        // The custom button's label is reset too, because onTimer also suffixes it
                        // while a custom timer runs.
                        rbSelectTimeDefine.setText(getText(R.string.settings_timer_select_time_define));

                        startTimer(15);
                        break;
                    case R.id.rb_select_time_30:
                        selectRadioButtonTxt = getText(R.string.settings_timer_select_time_30).toString();
                        //记录单击的按钮
                        selectedRadioButton = rbSelectTime30;
                        //将选择时间初始化为30分钟
                        selectedTime = 30;
                        //将其它按钮还原
                        rbSelectTime15.setText(getText(R.string.settings_timer_select_time_15));
                        rbSelectTime60.setText(getText(R.string.settings_timer_select_time_60));
                        rbSelectTime90.setText(getText(R.string.settings_timer_select_time_90));
                        rbSelectTimeDefine.setText(getText(R.string.settings_timer_select_time_define));

                        startTimer(30);
                        break;
                    case R.id.rb_select_time_60:
                        selectRadioButtonTxt = getText(R.string.settings_timer_select_time_60).toString();
                        //记录单击的按钮
                        selectedRadioButton = rbSelectTime60;
                        //将选择时间初始化为60分钟
                        selectedTime = 60;
                        //将其它按钮还原
                        rbSelectTime15.setText(getText(R.string.settings_timer_select_time_15));
                        rbSelectTime30.setText(getText(R.string.settings_timer_select_time_30));
                        rbSelectTime90.setText(getText(R.string.settings_timer_select_time_90));
                        rbSelectTimeDefine.setText(getText(R.string.settings_timer_select_time_define));

                        startTimer(60);
                        break;
                    case R.id.rb_select_time_90:
                        selectRadioButtonTxt = getText(R.string.settings_timer_select_time_90).toString();
                        //记录单击的按钮
                        selectedRadioButton = rbSelectTime90;
                        //将选择时间初始化为90分钟
                        selectedTime = 90;
                        //将其它按钮还原
                        rbSelectTime15.setText(getText(R.string.settings_timer_select_time_15));
                        rbSelectTime30.setText(getText(R.string.settings_timer_select_time_30));
                        rbSelectTime60.setText(getText(R.string.settings_timer_select_time_60));
                        rbSelectTimeDefine.setText(getText(R.string.settings_timer_select_time_define));

                        startTimer(90);
                        break;
                    case R.id.rb_select_time_define:
                        // A custom choice changes no state here; selection fields are only set
                        // once the dialog's send button accepts a positive number.
                        showInputDialog();

                        break;
                }
            }
        };
        rbSelectTime15.setOnClickListener(timeSelectListener);
        rbSelectTime30.setOnClickListener(timeSelectListener);
        rbSelectTime60.setOnClickListener(timeSelectListener);
        rbSelectTime90.setOnClickListener(timeSelectListener);
        rbSelectTimeDefine.setOnClickListener(timeSelectListener);
    }

    /**
     * 开始停止播放倒计时
     */
    private void startTimer(int i) {
        // The chosen value is in minutes; QuitTimer takes milliseconds.
        QuitTimer.get().start(i * 60 * 1000L);
        // The toast shows minutes, not milliseconds: choosing 90 starts the timer with 5,400,000
        // ms and toasts 90.
        ToastUtil.showToast(getString(R.string.timer_set, String.valueOf(i)));
    }

    /**
     * 取消停止播放倒计时
     */
    private void stopTimer() {
        // Cancels the shared countdown, so no further onTimer ticks should update the label.
        QuitTimer.get().stop();
        ToastUtil.showToast(getString(R.string.timer_cancel));
    }

    @Override
    public void onTimer(long remain) {
        //定时器倒计时结束
        if ((remain) == 0) {
            switchTimer.setChecked(false);
            Preferences.saveStopPlayTimer(false);
            selectedRadioButton.setText(selectRadioButtonTxt);
            selectedRadioButton.setChecked(false);
            rgSelectTime.setVisibility(View.GONE);
        } else {
            // Ticks only relabel when a selection code is set; setChecked(true) re-marks the
            // restored button, since restoreInstanceState picks the button but never checks it.
            if (selectedTime > 0) {
                Preferences.saveStopPlayTimer(true);
                //选择的按钮打开
                selectedRadioButton.setChecked(true);
                // For example, with the 30-minute preset the label becomes its plain text, a
                // space, then the remaining time in mm:ss form.
                selectedRadioButton.setText(selectRadioButtonTxt + " " + SystemUtils.formatTime("mm:ss", remain));
            }
        }
    }

    /**
     * Persists only the selection code; for a custom time this is 999, so the actual minutes
     * entered are not saved.
     */
    public void saveInstanceState() {
        Preferences.saveSelectedTime(selectedTime);
        Log.d("settingsfragment", "selectedTime saved: " + selectedTime);
    }

    private void restoreInstanceState() {
        selectedTime = Preferences.getSelectedTime();
        Log.d("settingsfragment", "selectedTime got: " + selectedTime);
        // Zero or -1 leaves selectedRadioButton null; a positive code other than the five listed
        // also matches no case and leaves it unset.
        if (selectedTime > 0) {

            switch (selectedTime) {
                case 15:
                    selectedRadioButton = rbSelectTime15;
                    selectRadioButtonTxt = getText(R.string.settings_timer_select_time_15).toString();
                    break;
                case 30:
                    selectedRadioButton = rbSelectTime30;
                    selectRadioButtonTxt = getText(R.string.settings_timer_select_time_30).toString();
                    break;
                case 60:
                    selectedRadioButton = rbSelectTime60;
                    selectRadioButtonTxt = getText(R.string.settings_timer_select_time_60).toString();
                    break;
                case 90:
                    selectedRadioButton = rbSelectTime90;
                    selectRadioButtonTxt = getText(R.string.settings_timer_select_time_90).toString();
                    break;
                case 999:
                    selectedRadioButton = rbSelectTimeDefine;
                    selectRadioButtonTxt = getText(R.string.settings_timer_select_time_define).toString();
                    break;
            }
        }
    }

    /**
     * 显示输入框
     */
    public void showInputDialog() {
        // A translucent full-screen dialog: its scroll view fills the screen as a backdrop around
        // the input.
        timeInputDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment_input, null);
        timeInputDialog.setContentView(view);
        final EditText etTimeInput = (EditText) view.findViewById(R.id.et_comment_content);
        // Looked up through the dialog, which finds it because the inflated view is now its
        // content.
        TextView tvBtnSend = (TextView) timeInputDialog.findViewById(R.id.tv_btn_send);
        tvBtnSend.setText("确定");
        etTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        etTimeInput.setHint("分钟");
        View sv = timeInputDialog.findViewById(R.id.scrollView);
        // Lifting a finger anywhere on the backdrop closes the dialog; returning true consumes
        // every touch event there.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        timeInputDialog.dismiss();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        tvBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeInputStr = etTimeInput.getText().toString().trim();
                // Validation runs in order: empty input, then non-digit characters, then parsing,
                // which can still fail for digit strings beyond the int range such as
                // "99999999999".
                if (TextUtils.isEmpty(timeInputStr)) {
                    etTimeInput.requestFocus();
                    ToastUtil.showToast("请输入分钟数！");
                    return;
                }
                if (!TextUtils.isDigitsOnly(timeInputStr)) {
                    etTimeInput.requestFocus();
                    ToastUtil.showToast("只能输入数字！");
                    return;
                }

                int selectedTimeTemp;
                try {
                    selectedTimeTemp = Integer.parseInt(timeInputStr);
                } catch (NumberFormatException e) {
                    etTimeInput.requestFocus();
                    ToastUtil.showToast("请输入分钟数！");
                    return;
                }

                // Zero minutes passes the checks above but is silently ignored, leaving the dialog
                // open.
                if (selectedTimeTemp > 0) {
                    selectRadioButtonTxt = getText(R.string.settings_timer_select_time_define).toString();

                    selectedRadioButton = rbSelectTimeDefine;
                    //999表示自定义时间
                    selectedTime = 999;
                    rbSelectTime15.setText(getText(R.string.settings_timer_select_time_15));
                    rbSelectTime30.setText(getText(R.string.settings_timer_select_time_30));
                    rbSelectTime60.setText(getText(R.string.settings_timer_select_time_60));
                    rbSelectTime90.setText(getText(R.string.settings_timer_select_time_90));

                    // The timer gets the real minute count while selectedTime stays 999, so a
                    // restored custom selection cannot recover the minutes.
                    startTimer(selectedTimeTemp);
                    timeInputDialog.dismiss();
                }


            }
        });
        timeInputDialog.show();
    }

    @Override
    public void onDestroyView() {
        // The QuitTimer singleton outlives this view, so the listener is cleared to stop ticks
        // reaching destroyed widgets.
        QuitTimer.get().setOnTimerListener(null);
        super.onDestroyView();
    }

    @Override
    public int getLayoutResource() {
        // The layout must contain every view id looked up in initViews.
        return R.layout.frag_settings;
    }


}
