/*
 * Shows a login screen where a user can sign in with a typed account and password, use quick login
 * or switch to phone login, and pick or delete saved accounts. onCreateView wires every view. The
 * agreement flag gates account and quick login, and both hand off to HYGameLoginCtrl, then finish
 * the host activity on the UI thread when they succeed. Saved accounts from UserDBManager are
 * sorted, and the first one prefills the fields. A drop-down list, opened and closed by a rotating
 * arrow, lets the user pick or delete an account; is_clockwise records whether the list is closed
 * and flips only when the arrow animation ends. Forgot-password and register screens open in
 * ContainerActivity with request code 1, and a result code of 10 from either closes the host.
 */
package com.nordevik.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.tools.HYGameLoginCtrl;
import com.nordevik.tools.HYGamePnsLoginCtrl;
import com.nordevik.tools.HYGamePolicyController;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUserInfo;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;

import java.util.Collections;
import java.util.List;

public class FragmentNormalLogin extends Fragment {

    /**
     * Host activity captured in onCreateView; the login callbacks and toasts use this reference
     * rather than calling getActivity() again.
     */
    private Activity activity;
    private Button nordevik_account_login_bt_agree, nordevik_defaultlogin_bt_login, nordevik_defaultlogin_bt_fastlogin, nordevik_defaultlogin_bt_phonelogin;
    private TextView nordevik_defaultlogin_tv_forgetpwd, nordevik_account_login_tv_agree2;
    private TextView nordevik_defaultlogin_tv_register, nordevik_account_login_tv_yinsi, nordevik_defaultlogin_bt_phone_login_tv;
    private HYGameEditText nordevik_defaultlogin_et_user, nordevik_defaultlogin_et_pwd;
    private ListView nordevik_defaultlogin_userlist;
    private ImageView nordevik_defaultlogin_iv_arrow, nordevik_defaultlogin_iv_eye;
    /**
     * Whether the terms are accepted: loaded from the policy controller, and forced to true when
     * the agreement row is hidden. Account login and quick login refuse to start while it is
     * false.
     */
    private boolean nordevik_agree = false;
    /**
     * Rebuilt on every buttonAnimation call; callers set fromRotate and toRotate first, 0 to 180
     * to open the list and 180 to 0 to close it.
     */
    private RotateAnimation animation;
    private float fromRotate, toRotate;
    private String userAgentUrl, privacyUrl;
    /**
     * True means the account list is closed and the next arrow tap opens it; it flips only in
     * onAnimationEnd, so it always describes the state after the last finished rotation.
     */
    private boolean is_clockwise = true;
    private HYGameLoadingDialog dialog;
    private RelativeLayout nordevik_defaultlogin_rl5, nordevik_defaultlogin_rl6, nordevik_defaultlogin_rl7;
    /**
     * Read from the host intent; when true the prefilled account fields are cleared after
     * initAccountInfo runs.
     */
    private boolean isFirstOpen = false;

    /**
     * The saved account whose name and password are currently shown in the input fields.
     */
    private HYGameUserInfo firstUserInfo;
    /**
     * The same list object is handed to AccountBaseAdapter, so rows removed there also disappear
     * from this list.
     */
    private List<HYGameUserInfo> userList;

    private String username, pwd, loginType, loginInfo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getIdentifier("nordevik_normal_login_view", "layout"), null);
        activity = getActivity();
        // The host intent must carry extras here; the flag defaults to false when the key is
        // missing.
        isFirstOpen = getActivity().getIntent().getExtras().getBoolean("HYGame_IS_FIRST_OPEN_APP", false);
        nordevik_agree = HYGamePolicyController.instance().getPolicyStatus(getActivity());
        userAgentUrl = HYGameImp.instance().getUserAgentUrl();
        privacyUrl = HYGameImp.instance().getPrivacyUrl();
        nordevik_defaultlogin_tv_forgetpwd = (TextView) view.findViewById(getIdentifier("nordevik_defaultlogin_tv_forgetpwd", "id"));
        nordevik_defaultlogin_tv_forgetpwd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_FIND_PWD);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ContainerActivity.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under request code 1, where a result code of 10 closes the
                // host.
                startActivityForResult(intent, 1);
                // Zero resource ids turn off the enter and exit transition animations.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        nordevik_account_login_bt_agree = (Button) view.findViewById(getIdentifier("nordevik_account_login_bt_agree", "id"));
        // The button background mirrors the stored agreement state so the checkbox matches it on
        // entry.
        if (nordevik_agree) {
            nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
        } else {
            nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
        }
        nordevik_account_login_bt_agree.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Unticking writes false through the policy controller; ticking only changes the
                // in-memory flag.
                if (nordevik_agree) {
                    nordevik_agree = false;
                    nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
                    HYGamePolicyController.instance().savePolicyStatus(getActivity(), false);
                } else {
                    nordevik_agree = true;
                    nordevik_account_login_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
                }
            }
        });
        nordevik_account_login_tv_agree2 = (TextView) view.findViewById(getIdentifier("nordevik_account_login_tv_agree2", "id"));
        nordevik_account_login_tv_agree2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Nothing happens when no agreement URL was configured.
                if (userAgentUrl != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_AGREEMENT);
                    bundle.putString("SJXY_URL", userAgentUrl);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), ContainerActivity.class);
                    // Started from the activity with request code 2, so this result goes to the
                    // host activity and never reaches onActivityResult here.
                    getActivity().startActivityForResult(intent, 2);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
        nordevik_account_login_tv_yinsi = (TextView) view.findViewById(getIdentifier("nordevik_account_login_tv_yinsi", "id"));
        nordevik_account_login_tv_yinsi.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (privacyUrl != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_AGREEMENT);
                    bundle.putString("SJXY_URL", privacyUrl);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), ContainerActivity.class);
                    getActivity().startActivityForResult(intent, 2);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });

        nordevik_defaultlogin_rl6 = (RelativeLayout) view.findViewById(getIdentifier("nordevik_defaultlogin_rl6", "id"));
        // When the agreement row is not shown, agreement is treated as given so the gated login
        // buttons still work.
        if (HYGameImp.instance().getUserAgentFlag()) {
            nordevik_defaultlogin_rl6.setVisibility(View.VISIBLE);
        } else {
            nordevik_defaultlogin_rl6.setVisibility(View.GONE);
            nordevik_agree = true;
        }

        nordevik_defaultlogin_tv_register = (TextView) view.findViewById(getIdentifier("nordevik_defaultlogin_tv_register", "id"));
        nordevik_defaultlogin_tv_register.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_REGISTER);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ContainerActivity.class);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(0, 0);
            }
        });
        nordevik_defaultlogin_et_user = (HYGameEditText) view.findViewById(getIdentifier("nordevik_defaultlogin_et_user", "id"));
        nordevik_defaultlogin_et_pwd = (HYGameEditText) view.findViewById(getIdentifier("nordevik_defaultlogin_et_pwd", "id"));
        nordevik_defaultlogin_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nordevik_defaultlogin_bt_login = (Button) view.findViewById(getIdentifier("nordevik_defaultlogin_bt_login", "id"));
        nordevik_defaultlogin_bt_login.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Checks run in order: agreement, then an empty account, then an empty password.
                // Each failure shows a toast and login is never called.
                if (!nordevik_agree) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast_2"), 2, 3);
                } else {
                    if (nordevik_defaultlogin_et_user.getText().toString().length() == 0) {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_account"), 2, 3);
                    } else if (nordevik_defaultlogin_et_pwd.getText().toString().length() == 0) {
                        HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_password"), 2, 3);
                    } else {
                        // The account name is trimmed but the password is sent exactly as typed.
                        HYGameLoginCtrl.instance().login(activity, nordevik_defaultlogin_et_user.getText().toString().trim(), nordevik_defaultlogin_et_pwd.getText().toString(), new HYGameUserCb() {
                            @Override
                            public void onSuccess(final String username, String password, String userid, String token, String isBindPhone, String isIdentity) {
                                // The toast and finish are posted to the UI thread because the
                                // success callback may arrive on another thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The welcome string is a format pattern whose single
                                        // placeholder is filled with the username the callback
                                        // returns.
                                        HYGameUtils.showToastAtGameActivity(String.format(HYGameRes.instance().getString(activity, "nordevik_welcome_back"), username), Toast.LENGTH_LONG);
                                        activity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String msg) {
                                HYGameUtils.showToastAtSDK(activity, msg, 2, 3);
                            }
                        });
                    }
                }
            }
        });
        nordevik_defaultlogin_bt_fastlogin = (Button) view.findViewById(getIdentifier("nordevik_defaultlogin_bt_fastlogin", "id"));
        nordevik_defaultlogin_bt_fastlogin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!nordevik_agree) {
                    HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast_2"), 2, 3);
                } else {
                    startQuickLogin();
                }
            }
        });


        nordevik_defaultlogin_bt_phonelogin = (Button) view.findViewById(getIdentifier("nordevik_defaultlogin_bt_phonelogin", "id"));

        nordevik_defaultlogin_bt_phonelogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone login skips the agreement check; it shows the phone flow and closes this
                // host at once.
                HYGamePnsLoginCtrl.instance().showPnsLogin();
                getActivity().finish();
            }
        });


        nordevik_defaultlogin_iv_arrow = (ImageView) view.findViewById(getIdentifier("nordevik_defaultlogin_iv_arrow", "id"));
        nordevik_defaultlogin_iv_arrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The arrow does nothing while the database returns no saved accounts.
                if (UserDBManager.getInstance().getAllNormalUserInfo() != null) {
                    // A closed list is shown and rotates 0 to 180; an open list is hidden and
                    // rotates back. is_clockwise itself changes only when the animation ends.
                    if (is_clockwise) {
                        nordevik_defaultlogin_userlist.setVisibility(View.VISIBLE);
                        fromRotate = 0;
                        toRotate = 180;
                    } else {
                        nordevik_defaultlogin_userlist.setVisibility(View.GONE);
                        fromRotate = 180;
                        toRotate = 0;
                    }
                    buttonAnimation();
                }
            }
        });
        nordevik_defaultlogin_iv_eye = (ImageView) view.findViewById(getIdentifier("nordevik_defaultlogin_iv_eye", "id"));
        nordevik_defaultlogin_iv_eye.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TransformationMethod method = nordevik_defaultlogin_et_pwd.getTransformationMethod();
                // Compares against the shared singleton: if the password is currently visible it
                // is masked again and the icon changes, otherwise it is revealed.
                if (method == HideReturnsTransformationMethod.getInstance()) {
                    nordevik_defaultlogin_iv_eye.setImageResource(getIdentifier("nordevik_eye_open", "drawable"));
                    nordevik_defaultlogin_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    nordevik_defaultlogin_iv_eye.setImageResource(getIdentifier("nordevik_eye_close", "drawable"));
                    nordevik_defaultlogin_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        nordevik_defaultlogin_userlist = (ListView) view.findViewById(getIdentifier("nordevik_defaultlogin_userlist", "id"));
        // Prefill runs before the first-open check, so on first open the account list is still
        // filled while both fields end up empty.
        initAccountInfo();
        if (isFirstOpen) {
            nordevik_defaultlogin_et_user.setText("");
            nordevik_defaultlogin_et_pwd.setText("");
        }

        nordevik_defaultlogin_rl5 = (RelativeLayout) view.findViewById(HYGameRes.instance().getId(activity, "nordevik_defaultlogin_rl5"));
        nordevik_defaultlogin_rl7 = (RelativeLayout) view.findViewById(HYGameRes.instance().getId(activity, "nordevik_defaultlogin_rl7"));
        // registerType 0 shows rl5 and the register link; 1 shows rl7 and hides the link; any
        // other value shows rl7 together with the link.
        if (HYGameSettings.instance().registerType == 0) {
            nordevik_defaultlogin_rl5.setVisibility(View.VISIBLE);
            nordevik_defaultlogin_rl7.setVisibility(View.GONE);
            nordevik_defaultlogin_tv_register.setVisibility(View.VISIBLE);
        } else if (HYGameSettings.instance().registerType == 1) {
            nordevik_defaultlogin_rl5.setVisibility(View.GONE);
            nordevik_defaultlogin_rl7.setVisibility(View.VISIBLE);
            nordevik_defaultlogin_tv_register.setVisibility(View.GONE);
        } else {
            nordevik_defaultlogin_rl5.setVisibility(View.GONE);
            nordevik_defaultlogin_rl7.setVisibility(View.VISIBLE);
            nordevik_defaultlogin_tv_register.setVisibility(View.VISIBLE);
        }

        nordevik_defaultlogin_bt_phone_login_tv = (TextView) view.findViewById(HYGameRes.instance().getId(activity, "nordevik_defaultlogin_bt_phone_login_tv"));
        // The text is replaced by the spannable version; LinkMovementMethod is required for the
        // ClickableSpan to receive taps.
        nordevik_defaultlogin_bt_phone_login_tv.setText(phoneLoginContentHandler());
        nordevik_defaultlogin_bt_phone_login_tv.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    /**
     * Builds a spannable copy of the phone-login label and makes four characters, starting where
     * the localized phone-login word first appears, clickable and colored. For example, if the
     * word starts at index 6, characters 6 to 9 are linked. The span length is fixed at four and
     * does not follow the word's length.
     */
    private SpannableString phoneLoginContentHandler() {
        String str = nordevik_defaultlogin_bt_phone_login_tv.getText().toString();
        if (str == null)
            return null;
        int phone_start = str.indexOf(HYGameRes.instance().getString(activity, "nordevik_phone_login"));
        Log.d("kxd", "phone_start = " + phone_start);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same action as the phone-login button: show the phone flow and close the host.
                HYGamePnsLoginCtrl.instance().showPnsLogin();
                getActivity().finish();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link drawing but removes the underline; the color comes from
                // the ForegroundColorSpan on the same range.
                ds.setUnderlineText(false);
            }
        }, phone_start, phone_start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(HYGameRes.getColor(activity, "nordevik_blue_s")), phone_start, phone_start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    /**
     * Runs quick login through HYGameLoginCtrl. On success, the returned info fills the welcome
     * placeholder and the host closes on the UI thread; on failure, the message is shown as a
     * toast.
     */
    private void startQuickLogin() {
        HYGameLoginCtrl.instance().startQuickLogin(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(final String info) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The welcome pattern is resolved against the game activity held in
                        // HYGameSettings rather than this login activity.
                        HYGameUtils.showToastAtGameActivity(String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), info), Toast.LENGTH_LONG);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailed(String info) {

                HYGameUtils.showToastAtSDK(activity, info, 2, 3);
            }
        });

    }

    /**
     * Rotates the arrow about its center for 500 ms; fillAfter keeps it at the end angle so it
     * stays pointing up or down. The arrow and the list are disabled while it runs, so a second
     * tap cannot start another rotation before is_clockwise flips.
     */
    private void buttonAnimation() {
        animation = new RotateAnimation(fromRotate, toRotate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                nordevik_defaultlogin_iv_arrow.setEnabled(false);
                nordevik_defaultlogin_userlist.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Flipping here, at the end rather than at the tap, keeps the arrow direction and
                // the list visibility in step.
                if (is_clockwise) {
                    is_clockwise = false;
                } else {
                    is_clockwise = true;
                }
                nordevik_defaultlogin_iv_arrow.setEnabled(true);
                nordevik_defaultlogin_userlist.setEnabled(true);
            }
        });
        nordevik_defaultlogin_iv_arrow.startAnimation(animation);
    }

    /**
     * Loads saved normal accounts. A null result leaves the fields empty and sets no adapter.
     * Otherwise the list is sorted by HYGameUserInfo's natural order and element 0 prefills the
     * fields.
     */
    private void initAccountInfo() {
        userList = UserDBManager.getInstance().getAllNormalUserInfo();
        if (userList != null) {
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            nordevik_defaultlogin_et_user.setTextColor(Color.BLACK);
            nordevik_defaultlogin_et_user.setText(firstUserInfo.getUsername());
            nordevik_defaultlogin_et_pwd.setTextColor(Color.BLACK);
            // A stored password of "0" means no password is kept, so the password field is cleared
            // instead.
            if (!firstUserInfo.getPassword().equals("0")) {
                nordevik_defaultlogin_et_pwd.setText(firstUserInfo.getPassword());
            } else {
                nordevik_defaultlogin_et_pwd.setText("");
            }

            nordevik_defaultlogin_userlist.setAdapter(new AccountBaseAdapter(getActivity(), userList));
            nordevik_defaultlogin_userlist.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a row fills both fields with that account. The list is open at this
                    // point, so is_clockwise is false and the else branch closes it and rotates
                    // the arrow back.
                    firstUserInfo = userList.get(position);
                    nordevik_defaultlogin_et_user.setTextColor(Color.BLACK);
                    nordevik_defaultlogin_et_user.setText(firstUserInfo.getUsername());
                    nordevik_defaultlogin_et_pwd.setTextColor(Color.BLACK);
                    if (!firstUserInfo.getPassword().equals("0")) {
                        nordevik_defaultlogin_et_pwd.setText(firstUserInfo.getPassword());
                    } else {
                        nordevik_defaultlogin_et_pwd.setText("");
                    }
                    if (is_clockwise) {
                        nordevik_defaultlogin_userlist.setVisibility(View.VISIBLE);
                        fromRotate = 0;
                        toRotate = 180;
                    } else {
                        nordevik_defaultlogin_userlist.setVisibility(View.GONE);
                        fromRotate = 180;
                        toRotate = 0;
                    }
                    buttonAnimation();
                }

            });
        }
    }

    /**
     * Looks up a resource id by name and type in the host package; Resources.getIdentifier returns
     * 0 when no such resource exists.
     */
    private int getIdentifier(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    /**
     * Rows for the saved accounts, backed by the fragment's userList. A delete edits that shared
     * list and can refill or clear the fragment's input fields.
     */
    private class AccountBaseAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<HYGameUserInfo> data;
        private Context context;

        public AccountBaseAdapter(Context context, List<HYGameUserInfo> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);

        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        /**
         * Holder pattern: the row layout is inflated and its child views found only when no
         * recycled view is passed in; recycled rows get their cached ListItem back from the view
         * tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ListItem listitem;
            if (convertView == null) {
                convertView = inflater.inflate(getActivity().getResources().getIdentifier("nordevik_account_info", "layout", getActivity().getPackageName()), null);
                listitem = new ListItem();
                listitem.name = (TextView) convertView.findViewById(context.getResources().getIdentifier("nordevik_default_login_list_user_name", "id", context.getPackageName()));
                listitem.lasttime = (TextView) convertView.findViewById(context.getResources().getIdentifier("nordevik_default_login_list_lasttime", "id", context.getPackageName()));
                listitem.smrz = (TextView) convertView.findViewById(context.getResources().getIdentifier("nordevik_default_login_list_smrz", "id", context.getPackageName()));
                listitem.delete = (ImageView) convertView.findViewById(context.getResources().getIdentifier("nordevik_default_login_list_delete_user", "id", context.getPackageName()));
                convertView.setTag(listitem);
            } else {
                listitem = (ListItem) convertView.getTag();
            }
            final HYGameUserInfo userInfo = data.get(position);

            // Colors are ARGB; 0xff737373 is an opaque gray.
            listitem.name.setTextColor(0xff737373);

            final String username = userInfo.getUsername();

            listitem.name.setText(String.format(getActivity().getResources().getString(getActivity().getResources().getIdentifier("nordevik_list_name", "string", getActivity().getPackageName())), userInfo.getUsername()));


            listitem.lasttime.setTextColor(0xff737373);
            // The row shows the last login time, formatted by HYGameUtils.timeStampToDate with a
            // null second argument.
            listitem.lasttime.setText(String.format(getActivity().getResources().getString(getActivity().getResources().getIdentifier("nordevik_list_time", "string", getActivity().getPackageName())), HYGameUtils.timeStampToDate(userInfo.getLogintime(), null)));

            // When real-name info is hidden, INVISIBLE keeps the row layout the same width.
            if (HYGameSettings.instance().isShowRzxx) {
                listitem.smrz.setVisibility(View.VISIBLE);
                // A verified account gets the blue label, and any other account gets the red
                // label.
                if (userInfo.isSMRZSuccess()) {
                    listitem.smrz.setTextColor(0xff33b5e5);
                    listitem.smrz.setText(getActivity().getResources().getString(getActivity().getResources().getIdentifier("nordevik_list_smrz_1", "string", getActivity().getPackageName())));
                } else {
                    listitem.smrz.setTextColor(0xffff4444);
                    listitem.smrz.setText(getActivity().getResources().getString(getActivity().getResources().getIdentifier("nordevik_list_smrz_2", "string", getActivity().getPackageName())));
                }
            } else {
                listitem.smrz.setVisibility(View.INVISIBLE);
            }


            // Deletes the account from the database by username, then from the shared list. If it
            // was the account shown in the fields, the new first row fills them; for example,
            // deleting the shown account from three leaves two, and the one now at index 0 is
            // shown. When no rows remain, the fields are cleared, the list hides and the arrow
            // rotates back.
            listitem.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDBManager.getInstance().deleteUserInfo(userInfo.username);
                    Log.d("kxd", "username = " + username);
                    Log.d("kxd", "et_user = " + nordevik_defaultlogin_et_user.getText().toString());
                    if (username.equals(nordevik_defaultlogin_et_user.getText().toString())) {
                        data.remove(position);
                        if (data.size() > 0) {
                            firstUserInfo = data.get(0);
                            nordevik_defaultlogin_et_user.setTextColor(Color.BLACK);
                            nordevik_defaultlogin_et_user.setText(firstUserInfo.getUsername());
                            nordevik_defaultlogin_et_pwd.setTextColor(Color.BLACK);
                            if (!firstUserInfo.getPassword().equals("0")) {
                                nordevik_defaultlogin_et_pwd.setText(firstUserInfo.getPassword());
                            } else {
                                nordevik_defaultlogin_et_pwd.setText("");
                            }
                        } else {
                            nordevik_defaultlogin_et_user.setText("");
                            nordevik_defaultlogin_et_pwd.setText("");
                            nordevik_defaultlogin_userlist.setVisibility(View.GONE);
                            // Rotating 180 to 0 returns the arrow to its closed angle;
                            // onAnimationEnd then sets is_clockwise to true to match.
                            fromRotate = 180;
                            toRotate = 0;
                            buttonAnimation();
                        }
                    } else {
                        data.remove(position);
                        // Deleting an account that is not shown leaves the fields alone unless the
                        // list became empty.
                        if (data.size() == 0) {
                            nordevik_defaultlogin_et_user.setText("");
                            nordevik_defaultlogin_et_pwd.setText("");
                            nordevik_defaultlogin_userlist.setVisibility(View.GONE);
                            fromRotate = 180;
                            toRotate = 0;
                            buttonAnimation();
                        }
                    }
                    // Redraws the list after the removal so positions match the shortened data.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one account row, stored as the row's tag.
         */
        public final class ListItem {
            public TextView name;
            public TextView lasttime;
            public TextView smrz;
            public ImageView delete;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("kxd", "FragmentNormalLogin onResult");
        if (requestCode == 1 && resultCode == 10) {
            getActivity().finish();
        }
    }
}
