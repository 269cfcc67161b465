/*
 * Lets the user bind a bank card: pick a bank from a list fetched from the server, type the holder
 * name and card number, then submit both to the server. onCreate builds the views and then calls
 * requestBankList, whose response fills bankList. The bank picker reads bankList and sets bankID.
 * The add button checks bankID before calling requestAddBank, which closes the screen on success.
 * The card number box gets a TextWatcher that regroups the digits into blocks of four separated by
 * spaces as the user types.
 */
package com.obvozo.app.activty.user.wellet;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.bean.Bank_Bean;
import com.obvozo.app.https.MyHttpUtils;
import com.obvozo.app.https.ResulCodeEnum;
import com.obvozo.app.httpsCode.WebCode_UserActionType;
import com.obvozo.app.httpsCode.WebCodes;
import com.obvozo.app.utils.DialogUtils;
import com.obvozo.app.view.EditTextWithClear;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述：添加银行卡
 */
public class AddBankCard_Activity extends MyActivity {

    EditText nameEdit;
    TextView cardNameText;
    EditTextWithClear cardNumberEdit;

    /**
     * Starts empty and is replaced by the parsed server response, so until that arrives the bank
     * picker only shows the "no card types" toast.
     */
    List<Bank_Bean> bankList = new ArrayList<>();
    /**
     * -1 means no bank has been chosen; any value of 0 or more comes from the picked Bank_Bean and
     * lets the add button submit.
     */
    int bankID = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);
        initViewTitle();
        initView();
        requestBankList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initViewTitle() {
        ((TextView) findViewById(R.id.myTitle_name)).setText(
                "添加银行卡");
        findViewById(R.id.myTitle_leftTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        nameEdit = (EditText)findViewById(R.id.activityAddBankCard_name);
        cardNameText = (TextView)findViewById(R.id.activityAddBankCard_cardName);
        cardNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the dialog items from bankList in list order, so the value the dialog
                // returns can be used directly as a position in bankList.
                if(bankList != null && bankList.size() > 0){
                    String [] bankName = new String[bankList.size()];
                    for (int i = 0; i < bankList.size(); i++) {
                        bankName[i] = bankList.get(i).getBankname();
                    }
                    new DialogUtils().showListItemDialog(AddBankCard_Activity.this,
                            "选择银行卡", bankName, new DialogUtils.OnDialogButListener() {
                                @Override
                                public void onDialogButClickListener(boolean isButconfim,
                                                                     String strEditOrRadioCheckValue, Object selectObject) {
                                    if(isButconfim){
                                        // The dialog's value string is parsed as the index of the
                                        // chosen row, and the bean's id string is parsed to an
                                        // int.
                                        Bank_Bean bank = bankList.get(Integer.valueOf(strEditOrRadioCheckValue));
                                        bankID = Integer.valueOf(bank.getBankid());
                                        cardNameText.setText("" + bank.getBankname());
                                    }
                                    else{
                                        // Cancelling clears the selection but leaves the
                                        // previously shown bank name on screen, so submitting is
                                        // refused until a bank is picked again.
                                        bankID = -1;
                                    }
                                }
                            });
                }else{
                    myApplication.showToastInfo("暂无可添加卡类型，请返回重试");
                }
            }
        });
        cardNumberEdit = (EditTextWithClear)findViewById(R.id.activityAddBankCard_cardNumber);
        // Must be attached before the user types, because the watcher keeps its state across calls
        // and starts counting from an empty field.
        bankCardNumAddSpace(cardNumberEdit);
        findViewById(R.id.activityAddBankCard_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String cardName = cardNameText.getText().toString().trim();
                String cardNumber = cardNumberEdit.getText().toString().trim();
                // Name and number count as filled only if something remains after trimming; the
                // bank name text is read but plays no part in the check.
                if(!name.equals("") && !cardNumber.equals("") && bankID >= 0){
                    // The card number goes out as displayed, including the grouping spaces, since
                    // trim only strips the ends.
                    requestAddBank("" + bankID, name, cardNumber);
                }else{
                    myApplication.showToastInfo("请完整的填写信息");
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog and hides it in either branch of the callback, so the
     * screen is blocked only until the response arrives.
     */
    private void requestBankList(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_UserActionType.userActionType_getbanklist);
        showProgressOnTouchDialog("",false);
        MyHttpUtils.getInstance().send(AddBankCard_Activity.this, WebCodes.userAction,
                params, new MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isSucc, ResulCodeEnum code, Object result) {
                        hideProgressDialog();
                        if(isSucc){
                            // Overwrites the whole list, so a repeated call would replace rather
                            // than append banks.
                            bankList = JSONArray.parseArray(result.toString(), Bank_Bean.class);
                        }else{
                            myApplication.showToastInfo("" + result.toString());
                        }
                    }
                });
    }
    /**
     * Posts the chosen bank id, holder name and card number under the add-bank action type to the
     * same userAction endpoint used for the bank list.
     */
    private void requestAddBank(String bankid, String personname, String cardid){
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", WebCode_UserActionType.userActionType_addbankinfo);
        params.addBodyParameter("bankid", bankid);
        params.addBodyParameter("personname", personname);
        params.addBodyParameter("cardid", cardid);
        showProgressOnTouchDialog("",false);
        MyHttpUtils.getInstance().send(AddBankCard_Activity.this, WebCodes.userAction,
                params, new MyHttpUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isSucc, ResulCodeEnum code, Object result) {
                        hideProgressDialog();
                        if(isSucc){
                            myApplication.showToastInfo("添加成功");
                            // Closing here returns to the previous screen; if that is the wallet,
                            // it reloads its card count when it resumes.
                            finish();
                        }else{
                            myApplication.showToastInfo("" + result.toString());
                        }
                    }
                });
    }

    /**
     * 银行卡号自动增加空格
     * @param mEditText 输入框
     */
    public void bankCardNumAddSpace(final EditText mEditText) {

        // For example, typing a fifth digit into "1234" gives a length of 5, which is above 3 and
        // differs from the previous 4, so afterTextChanged rewrites the text to "1234 5". It also
        // moves the cursor from 5 to 6 to step past the inserted space.
        mEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            // Number of spaces in the text before the edit, counted in beforeTextChanged and
            // compared with the new count to shift the cursor.
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                // The buffer was cleared in beforeTextChanged, so it now holds only the new text,
                // which afterTextChanged reworks.
                buffer.append(s.toString());
                // Edits that keep the length, texts of three characters or fewer, and the call
                // triggered by this watcher's own setText, while isChanged is still true, are all
                // left alone. Each of these resets isChanged to false, so the nested
                // afterTextChanged does nothing.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // The index only advances when no character is removed, so runs of adjacent
                    // spaces are all deleted.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // Because the index increments after an insert, the space sits at 4 and the
                    // next digit group starts at 5. That gives spaces at 4, 9, 14 and 19, at most
                    // four, so "12345678" becomes "1234 5678".
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        if (index == 4 || index == 9
                                || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor is pushed right only when spaces were added; when the count stays
                    // the same or drops, it keeps the position the user left it at.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped to the new text's bounds so setSelection always receives a valid
                    // offset.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setText re-enters the watcher while isChanged is true, which is what makes
                    // the nested onTextChanged stop the recursion.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

}
