/*
 * Shows one selectable taste option. Each button tap toggles a check icon and adds the Taste to
 * InstanceExtraOper or removes it. initWithTaste must run before the row is shown, because
 * initDataView reads the taste name. isSelected and the icon always change together in
 * setSelected.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.InstanceExtraOper;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.embed.core.ui.IViewItem;

public class TasteItem implements IViewItem {

    private View tasteView;
    private TextView tasteNameTxt;
    private Button tasteBtn;
    private ImageView selectedImg;

    private Taste taste;
    /**
     * Mirrors the check icon; itemSelect reads it to decide whether to add or remove the taste.
     */
    private boolean isSelected = false;


    private DeskBookApplication application;

    private InstanceExtraOper instanceExtraOper;
    private LayoutInflater inflater;

    public TasteItem(DeskBookApplication application, LayoutInflater inflater, InstanceExtraOper instanceExtraOper) {
        this.application = application;
        this.instanceExtraOper = instanceExtraOper;
        this.inflater = inflater;
        init();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    private void initMainView() {
        // Inflated with no parent and tagged with this item, so code holding the view can get back
        // to it.
        tasteView = inflater.inflate(R.layout.memo_item, null);
        tasteView.setTag(this);
        tasteNameTxt = (TextView) tasteView.findViewById(R.id.txt_taste_name);
        tasteBtn = (Button) tasteView.findViewById(R.id.btn_taste);
        selectedImg = (ImageView) tasteView.findViewById(R.id.img_selected);
    }

    private void initDataView() {
        tasteNameTxt.setText(taste.getName());
    }

    public void initWithTaste(Taste taste) {
        this.taste = taste;
        initDataView();
    }

    private void initButtonEvent() {
        tasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelect();
            }
        });
    }

    @Override
    public void itemSelect() {
        if (isSelected) {
            setSelected(false);
            instanceExtraOper.removeTaste(getTaste());
        } else {
            setSelected(true);
            instanceExtraOper.addTaste(getTaste());
        }
    }

    /**
     * Only updates the flag and icon and does not notify instanceExtraOper, so a caller can
     * preselect a taste without adding it twice.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            isSelected = true;
            selectedImg.setImageResource(R.drawable.linkicon_check);
        } else {
            isSelected = false;
            selectedImg.setImageResource(R.drawable.linkicon_uncheck);
        }
    }

    public View getTasteView() {
        return tasteView;
    }

    /**
     * Replaces only the stored reference; the text view, button and image found in init still
     * belong to the view inflated there.
     */
    public void setTasteView(View tasteView) {
        this.tasteView = tasteView;
    }

    public Taste getTaste() {
        return taste;
    }

    /**
     * Unlike initWithTaste, this does not refresh the displayed name.
     */
    public void setTaste(Taste taste) {
        this.taste = taste;
    }

    @Override
    public void setVisibility(int visibility) {
        tasteView.setVisibility(visibility);
    }
}
