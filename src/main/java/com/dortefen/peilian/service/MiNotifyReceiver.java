/*
 * Handles MiPush callbacks. Incoming messages are filtered by login state and a keyword, parsed
 * into the app's message type, and routed to OrderService or MainActivity. Command results update
 * the alias, topic and accept-time fields and the global registration flag. The receiver also acts
 * as the speech-synthesis listener that is handed to PushHelper.readMessage for each handled
 * message, and those synthesis callbacks do nothing.
 */
package com.dortefen.peilian.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.dortefen.peilian.App;
import com.dortefen.peilian.MainActivity;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.PushHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.GsonTools;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.LogHelp;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.util.MySharedPreferences;
import com.dortefen.peilian.util.OrderUtil;
import com.dortefen.peilian.util.WubaSystemUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送消息接收类
 */
public class MiNotifyReceiver extends PushMessageReceiver implements SynthesizerListener {

    public static final String TAG = "MiNotifyReceiver";
    /**
     * These are intent extra keys: PUSH_MESSAGE carries the parsed message to MainActivity, while
     * SHOW_ACTIVITY and RECIEVE_MSG carry the display flag and the raw text to OrderService.
     */
    public static final String PUSH_MESSAGE = "push_message";
    public static final String SHOW_ACTIVITY = "show_activity";
    public static final String RECIEVE_MSG = "msg";
    private String mMessage;
    /**
     * Stays -1 until the first command result is recorded.
     */
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // The topic takes priority, so the alias is stored only for messages that have no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        LogHelp.writeLog("收到小米推送:" + mMessage);
        LOGGER.e(TAG, mMessage);
        try {
            /*
             * 没登录或者上次登录「登出」了，需要动态取消注册小米推送
			 */
            DBDao.getInstance().setContext(context);
            UserBean muserBean = DBDao.getInstance().queryUser();
            // A user id that is blank or only whitespace counts as logged out, and such a message
            // is dropped after unregistering.
            if (muserBean == null || muserBean.getUserId() == null
                    || muserBean.getUserId().trim().length() <= 0) {
                MiPushClient.unregisterPush(context);
                App.bMIpushRegister = false;
            } else {
                /*
                 * 登录状态，收到消息，开始处理. 如果消息中不含关键字，无法处理，直接过滤丢弃.
				 */
                if (mMessage.contains("58陪练")) {
                    Intent newini = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed because the start comes from a receiver context;
                    // SINGLE_TOP together with CLEAR_TOP reuses a running MainActivity and clears
                    // any screens above it.
                    newini.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    /*
                     * 是否处于前台显示
					 */
                    Boolean isshowing = MyHelp.isApplicationShowing(App.sPackageName, context);
                    if (isshowing) {
                        // The extra is added only when true, so a reader sees it only while the
                        // app is in the foreground.
                        newini.putExtra("isshowing", true);
                    }
                    // If parsing throws or yields null, the resulting exception is caught below
                    // and the message is dropped.
                    com.dortefen.peilian.entities.MiPushMessage msg = GsonTools.getBean(mMessage,
                            com.dortefen.peilian.entities.MiPushMessage.class);
                    newini.putExtra(PUSH_MESSAGE, msg);
                    int type = msg.getType();
                    MainActivity act = App.getApplication().getMain();
                    // Foreground routing applies when message receipt is enabled or MainActivity
                    // is visible: refresh messages start OrderService with SHOW_ACTIVITY true,
                    // type 22 does nothing, and every other type opens MainActivity.
                    if (MySharedPreferences.isReceiveMessage(context) || (act != null && act.isVisible())) {
                        switch (type) {
                            case OrderUtil.MESSAGE_MIPUSH_REFRESH:
                                Intent intent = new Intent(context, OrderService.class);
                                intent.putExtra(SHOW_ACTIVITY, true);
                                intent.putExtra(RECIEVE_MSG, mMessage);
                                context.startService(intent);
                                break;
                            case 22:
                                break;
                            default:
                                context.startActivity(newini);
                                break;
                        }
                    } else {
                        // Otherwise only refresh messages act, starting OrderService with
                        // SHOW_ACTIVITY false, and no type opens a screen.
                        switch (type) {
                            case OrderUtil.MESSAGE_MIPUSH_REFRESH:
                                Intent intent = new Intent(context, OrderService.class);
                                intent.putExtra(SHOW_ACTIVITY, false);
                                intent.putExtra(RECIEVE_MSG, mMessage);
                                context.startService(intent);
                                break;
                            case 22:
                                break;
                        }
                    }
                    // Runs for every parsed message in either branch, with this receiver as the
                    // synthesis listener.
                    PushHelper.readMessage(context, msg, this);
                    // Coach messages set the stored new-message flag even in the background, but
                    // the main handler is signalled only while MainActivity is visible.
                    if (type == OrderUtil.MESSAGE_COACH) {
                        MySharedPreferences.setHasNewMessage(context, true);
                        if (act != null && act.isVisible()) {
                            App.getApplication().getMainHandler().sendEmptyMessage(OrderUtil.MESSAGE_COACH);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.e(TAG, ex.toString());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // With no arguments, only the result code and reason below are recorded.
        if (arguments != null) {
            // When registration returns one argument, the alias is set to the value from getIMEI,
            // whatever the result code.
            if ("register".equals(command) && arguments.size() == 1) {
                MiPushClient.setAlias(context, WubaSystemUtil.getInstance().getIMEI(context), null);
            } else if (("set-alias".equals(command) || "unset-alias".equals(command)) && arguments.size() == 1) {
                mAlias = arguments.get(0);
                // The flag follows the most recent alias command: true after set-alias and false
                // after unset-alias.
                if ("set-alias".equals(command)) {
                    App.bMIpushRegister = true;
                } else if ("unset-alias".equals(command)) {
                    App.bMIpushRegister = false;
                }
            } else if ((MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)
                    || MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) && arguments.size() == 1) {
                mTopic = arguments.get(0);
            } else if ("accept-time".equals(command) && arguments.size() == 2) {
                // accept-time needs exactly two arguments, stored in order as the start and end
                // times.
                mStartTime = arguments.get(0);
                mEndTime = arguments.get(1);
            }
        }

        // Recorded for every command, including commands that match no branch above.
        mResultCode = message.getResultCode();
        mReason = message.getReason();
    }

    /**
     * The synthesis callbacks do nothing; implementing them lets this receiver be passed to
     * PushHelper.readMessage.
     */
    @Override
    public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
    }

    @Override
    public void onCompleted(SpeechError arg0) {
    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakProgress(int arg0, int arg1, int arg2) {
    }

    @Override
    public void onSpeakResumed() {
    }
}
