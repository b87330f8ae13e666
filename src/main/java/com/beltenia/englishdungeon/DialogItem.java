/*
 * Shows the player's item inventory in a grid of nine slots, each made of an image button and a
 * caption. setLayout reads the display size, binds the slots by generated view ids, then loads
 * rows from QueryDB into the captions. The useType flag decides what clicks do. In use mode, an
 * image click opens DialogShowItem for that row and reloads the list when it closes. Otherwise,
 * clicks only toast the row's description.
 */
package com.beltenia.englishdungeon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DialogItem extends Dialog {
    Context mcontext;
    Button btnClose;
    QueryDB db;
    ArrayList<String[]> data;
    /**
     * Fixed at nine slots, so the layout must define ids imgItem0 to imgItem8 and txtName0 to
     * txtName8.
     */
    ImageButton[] imgItem = new ImageButton[9];
    TextView[] txtItemName  = new TextView[9];
    int height = 0;
    int width = 0;
    boolean isUse = false;
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_item);
        setLayout();
    }

    public DialogItem(Context context, boolean useType) {
        super (context, android.R.style.Theme_Translucent_NoTitleBar);
        mcontext = context;
        activity = (Activity)mcontext;
        db = new QueryDB(activity);
        isUse = useType;
    }

    private void setLayout() {
        DisplayMetrics metrics = mcontext.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        settingLayout();
        setData();

    }

    /**
     * Row i fills caption i with index 1, a colon, index 4 and a count suffix. It expects at most
     * nine rows, and slots without a row keep their layout text.
     */
    public void setData() {
        data = db.getItemList();
        for(int i=0;i< data.size();i++){
            String[] myData = data.get(i);
            txtItemName[i].setText(myData[1]+":"+myData[4]+"개");
        }
    }

    /**
     * Slot x maps to row x of the latest setData result.
     */
    public void clickImgItem(int x){
        String[] myData = data.get(x);

        if (isUse){
            showItem(myData);
        }else{
            displayMsg(myData[2]);
        }

    }

    public void clickTxtItem(int x){
        String[] myData = data.get(x);
        if (isUse){
            displayMsg(myData[2]+"\n사용하려면 아이템 이미지를 클릭하세요");
        }else{
            displayMsg(myData[2]);
        }

    }

    public void settingLayout(){

        for(int i=0;i<imgItem.length;i++) {
            // Copied into a final local so each listener keeps its own slot index rather than the
            // changing loop variable.
            final int x = i;

            // getIdentifier turns "imgItem"+i into a view id, so slot 0 uses imgItem0.
            int imgID = activity.getResources().getIdentifier("imgItem"+i, "id", activity.getPackageName());
            imgItem[i] = (ImageButton) findViewById(imgID);
            imgItem[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickImgItem(x);
                }
            });
        }

        for (int i=0;i< txtItemName.length;i++){
            final int x = i;
            int txtID = activity.getResources().getIdentifier("txtName"+i, "id", activity.getPackageName());
            txtItemName[i] = (TextView) findViewById(txtID);
            txtItemName[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickTxtItem(x);
                }
            });
        }

        btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dismiss();

            }
        });
    }

    public void showItem(String[] item){

        DialogShowItem mDialogShowItem = new DialogShowItem(activity,item,isUse);
        mDialogShowItem.setCancelable(true);
        // In use mode, reloading after the detail dialog closes lets the captions reflect the
        // database again.
        mDialogShowItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isUse){
                    setData();
                }
            }
        });
        mDialogShowItem.show();

    }

    /**
     * Same thousands grouping as elsewhere: "12345" becomes "12,345", and a non-numeric string
     * throws NumberFormatException.
     */
    public String setPrice(String xprice){
        String pattern = "##,###";
        DecimalFormat dformat = new DecimalFormat(pattern);
        double price = Double.valueOf(xprice);
        String strPrice = dformat.format(price);
        return strPrice;
    }


    public void displayMsg(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
