/*
 * Lists the unit labels in the picker dialog, one radio button per row. Tapping a radio button
 * stores its position and rebinds every row, so only one row is checked at a time. Save copies the
 * chosen label into the matching InfoSheetFragment TextView and preference key, calls
 * main_drawer's updateFragment when the context is one, then dismisses InfoSheetFragment.dialog.
 * With nothing chosen, Save shows a toast and the dialog stays open.
 */
package org.miravio.measureapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class UnitAdapter extends RecyclerView.Adapter {

   public class UnitViewHolder extends RecyclerView.ViewHolder {
        TextView unitNameText;
        RadioButton radioButton;
        LinearLayout container;
        public UnitViewHolder(View itemView) {
            super(itemView);


            this.unitNameText = itemView.findViewById(R.id.tv_unit);
            this.radioButton = itemView.findViewById(R.id.rb_tick);
            this.container = itemView.findViewById(R.id.main_lay);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The clicked holder's position from getAdapterPosition() becomes the selection.
                    // bindItem checks a row only when its position equals selectedPosition.
                    selectedPosition = UnitViewHolder.this.getAdapterPosition();
                    UnitAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The list comes from InfoSheetFragment and is only read here; its size is the row count.
     */
    private ArrayList<String> units;
    private Context context;
    /**
     * The code 1 means area, 2 perimeter and 3 distance; any other value makes Save only dismiss
     * the dialog.
     */
    int unitType = 0;
    private SelectionListener listener;
    /**
     * The value -1 means no choice yet, so no row is checked when the dialog opens, even if a unit
     * was saved earlier.
     */
    private int selectedPosition = -1;
    /**
     * These buttons belong to the dialog, not to a row. bindItem sets their listeners again on
     * every bind, and each listener behaves the same, so the last one set is the one used.
     */
    TextView cancelButton;
    TextView saveButton;

    private SharedPreferences areaPrefs;
    private SharedPreferences perimeterPrefs;
    private SharedPreferences distancePrefs;

    public UnitAdapter(ArrayList<String> units, Context context, int unitType, SelectionListener listener, TextView cancelButton, TextView saveButton) {

        this.context = context;
        this.units = units;
        this.listener = listener;
        this.unitType = unitType;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;

        // These are the same files and keys that InfoSheetFragment reads when it restores its
        // labels.
        areaPrefs = context.getSharedPreferences("Area", Context.MODE_PRIVATE);
        perimeterPrefs = context.getSharedPreferences("Perimeter", Context.MODE_PRIVATE);
        distancePrefs = context.getSharedPreferences("Distance", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    public UnitViewHolder createUnitViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_units_drop_down, parent, false);

        return new UnitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UnitViewHolder holder = (UnitViewHolder) viewHolder;

        bindItem(holder, position);
    }

    /**
     * Sets the row's label, sets the dialog buttons' listeners again, and then sets the checked
     * state from selectedPosition.
     */
    public void bindItem(final UnitViewHolder holder, int position) {

        holder.radioButton.setText(units.get(position));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoSheetFragment.dialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, tapping "Acres" in the area list gives selectedPosition 4. Save
                // then shows "Acres" in areaText, stores it under "Area" and passes ("Acres", 1)
                // to updateFragment.
                if (selectedPosition >= 0) {

                    if(unitType == 1) {
                        InfoSheetFragment.areaText.setText(units.get(selectedPosition));


                        SharedPreferences.Editor areaEditor = areaPrefs.edit();
                        areaEditor.putString("Area", units.get(selectedPosition));
                        areaEditor.apply();

                        if(context instanceof main_drawer) {
                                ((main_drawer)context).updateFragment(units.get(selectedPosition), unitType);
                        }

                    } else if(unitType == 2) {
                        InfoSheetFragment.perimeterText.setText(units.get(selectedPosition));

                        SharedPreferences.Editor perimeterEditor = perimeterPrefs.edit();
                        perimeterEditor.putString("Perimeter", units.get(selectedPosition));
                        perimeterEditor.apply();

                        if(context instanceof main_drawer) {
                            ((main_drawer)context).updateFragment(units.get(selectedPosition), unitType);
                        }

                    } else if(unitType == 3) {
                        InfoSheetFragment.distanceText.setText(units.get(selectedPosition));

                        SharedPreferences.Editor distanceEditor = distancePrefs.edit();
                        distanceEditor.putString("Distance", units.get(selectedPosition));
                        distanceEditor.apply();

                        if(context instanceof main_drawer) {
                            ((main_drawer)context).updateFragment(units.get(selectedPosition), unitType);
                        }

                    }


                    // The dialog closes after saving and also when unitType matches none of the
                    // three codes.
                    InfoSheetFragment.dialog.dismiss();
                } else {
                    Toast.makeText(context,"Please Select any option... ",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Every row is rebound after each tap because of notifyDataSetChanged, so the row checked
        // before is unchecked here.
        holder.radioButton.setChecked(selectedPosition == holder.getAdapterPosition());

    }

    /**
     * Hands off to createUnitViewHolder; there is only one view type, so the viewType argument has
     * no effect.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createUnitViewHolder(viewGroup,i);
    }
}
