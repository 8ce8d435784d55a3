/*
 * Fragment that draws a six-bar MPAndroidChart BarChart from a StatisticsPO. newInstance stores
 * the statistics as a Serializable argument, onCreate reads it back, and onCreateView configures
 * the chart, axes, formatters and legend before filling it through loadChartData, but only when
 * statistics is present. The host must implement OnFragmentInteractionListener, or onAttach
 * throws. setStatistics only replaces the field, so new values reach the chart on the next
 * onCreateView.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.StatisticsPO;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FmScoreSend.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FmScoreSend#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FmScoreSend extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys shared by newInstance and onCreate; the two sides must use the same key for
     * each value.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stays null when the fragment has no arguments, and the chart then shows its no-data text.
     */
    private StatisticsPO statistics;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener listener;

    private BarChart chart;
    /**
     * Logs the tapped bar's bounds, its pixel position and the visible x range. A single RectF is
     * reused across calls instead of allocating one per selection.
     */
    private OnChartValueSelectedListener chartValueListener = new OnChartValueSelectedListener() {
        protected RectF bounds = new RectF();


        @Override
        public void onValueSelected(Entry e, Highlight h) {
            // Guards against a null entry before the BarEntry cast and bound lookup.
            if (e == null) return;

            RectF bounds = this.bounds;
            BarEntry entry = (BarEntry) e;

            chart.getBarBounds(entry, bounds);

            MPPointF position = chart.getPosition(e,
                    YAxis.AxisDependency.LEFT);

            Log.i("bounds", bounds.toString());
            Log.i("position", position.toString());

            Log.i("x-index",
                    "low: " + chart.getLowestVisibleX() + ", high: "
                            + chart.getHighestVisibleX());

            // The point comes from MPPointF's pool and is handed back here, so it must not be used
            // after this line.
            MPPointF.recycleInstance(position);
        }

        @Override
        public void onNothingSelected() {

        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param statistics Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FmScoreSend.
     */
    public static FmScoreSend newInstance(StatisticsPO statistics, String param2) {
        // Statistics go in as a Serializable and param2 as a string; both are read back in
        // onCreate after the fragment is created or recreated.
        FmScoreSend fragment = new FmScoreSend();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, statistics);
        args.putString(ARG_PARAM2, param2);
        // 作为 fragment 的参数保存
        fragment.setArguments(args);
        return fragment;
    }

    public FmScoreSend() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取 newInstance 传入的参数
        if (getArguments() != null) {
            // The cast relies on ARG_PARAM1 always holding a StatisticsPO, which newInstance
            // guarantees.
            statistics = (StatisticsPO) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootV = (ViewGroup) inflater.inflate(R.layout.score_fm_send, container, false);

        chart = (BarChart) rootV.findViewById(R.id.score_send_chart);
        chart.setOnChartValueSelectedListener(chartValueListener);
        // A later setNoDataText call overwrites this text, so the second string is the one shown.
        chart.setNoDataText("还没有得分");
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        //无描述描述
        chart.getDescription().setEnabled(false);

        // Tap and drag highlighting are both off, together with scaling and pinch zoom, so the
        // chart is display-only for the user.
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setNoDataText("暂无数据");
        chart.setScaleEnabled(false);
        chart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setDrawGridBackground(false);
        // 动画

        chart.animateXY(1500, 1500);

        // Extra padding in left, top, right, bottom order leaves room for the outside axis labels.
        chart.setExtraOffsets(25f, 10f, 25f, 5f);

        // x轴label
        NewsReactionLabelFormatter labelFormatter = new NewsReactionLabelFormatter(chart);
        final XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "OpenSans-Light.ttf"));
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps x labels on whole indices, matching the entries placed at x =
        // 0..5.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(labelFormatter);

        // y-axis千分位
        ThousandsValueFormatter valueFormatter = new ThousandsValueFormatter();

        final YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "OpenSans-Light.ttf"));
        // Eight labels are requested without forcing them, so the chart may pick a nearby count.
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(valueFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Bars start from zero, and setSpaceTop leaves 15 percent headroom above the tallest bar
        // for its value label.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);

        // loadChartData dereferences statistics, so it is called only when statistics is set.
        if (statistics != null)
            loadChartData(6, 50);

        return rootV;
    }

    /**
     * Forwards to the host only while attached, because onDetach clears the listener.
     */
    public void onFragmentInteraction(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the interface; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 释放 onAttach 中保存的回调
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //设置数据
    private void loadChartData(int count, float range) {
        // Builds one entry per statistic at x = 0..5. Each getter must return a numeric string,
        // because parseInt and parseFloat throw on null or non-numeric text, and that exception
        // escapes onCreateView.
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        // Bar 0 sums two counts; the float parse makes the sum a float, e.g. "3" and "2" give 5.0.
        barEntries.add(new BarEntry(0, Integer.parseInt(statistics.getNum_mJW_pub()) + Float.parseFloat(statistics.getNum_mJW_focus())));
        barEntries.add(new BarEntry(1, Integer.parseInt(statistics.getNum_mCMT())));
        barEntries.add(new BarEntry(2, Integer.parseInt(statistics.getNum_mUP())));
        barEntries.add(new BarEntry(3, Integer.parseInt(statistics.getNum_mNeutral())));
        barEntries.add(new BarEntry(4, Integer.parseInt(statistics.getNum_mDown())));
        barEntries.add(new BarEntry(5, Integer.parseInt(statistics.getNum_mRubbish())));

        // If the chart already holds a data set, only its values are swapped and both data and
        // chart are notified to recompute. Otherwise a new styled set is built.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(barEntries);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet set1;

            set1 = new BarDataSet(barEntries, "The year 2017");

            // Colors are applied per entry index, so bars 0..4 are green and bar 5 is red.
            set1.setColors(new int[]{
                    Color.rgb(77, 186, 122),
                    Color.rgb(77, 186, 122),
                    Color.rgb(77, 186, 122),
                    Color.rgb(77, 186, 122),
                    Color.rgb(77, 186, 122),
                    Color.rgb(245, 94, 78)
            });

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
            // With one unit between x positions, a width of 0.9 leaves a 0.1 gap between bars.
            data.setBarWidth(0.9f);

            chart.setData(data);
        }
    }

    /**
     * Does not redraw; the chart only picks this up when onCreateView runs again.
     */
    public void setStatistics(StatisticsPO statistics) {
        this.statistics = statistics;
    }
}
