/*
 * Shows a five-bar chart of the counts in a StatisticsPO. newInstance packs the statistics and a
 * string into the fragment arguments, and onCreate unpacks them. onCreateView configures the
 * MPAndroidChart BarChart and builds the bars only if statistics are present; otherwise the
 * no-data text shows. The host activity must implement ReceiveFragmentListener or onAttach throws.
 * setStatistics only replaces the field, so it affects the chart only if called before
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
 * Activities that create an instance of this fragment must implement
 * the {@link ReceiveFragmentListener} interface
 * to handle interaction events.
 * Use the {@link FmScoreReceive#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FmScoreReceive extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the second value, copied into param2 in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set from the arguments in onCreate or through setStatistics. While it is null, onCreateView
     * leaves the chart empty.
     */
    private StatisticsPO statistics;
    private String param2;

    /**
     * The host activity, held between onAttach and onDetach.
     */
    private ReceiveFragmentListener listener;

    private BarChart chart;

    /**
     * Logs the selected bar's bounds, its pixel position and the visible x range. A single RectF
     * is reused across calls to avoid allocating on every selection.
     */
    private OnChartValueSelectedListener chartListener = new OnChartValueSelectedListener() {
        protected RectF bounds = new RectF();
        @Override
        public void onValueSelected(Entry e, Highlight h) {

            if (e == null)
                return;

            RectF bounds = this.bounds;
            // Fills the reused RectF in place instead of returning a new one.
            chart.getBarBounds((BarEntry) e, bounds);

            MPPointF position = chart.getPosition(e, YAxis.AxisDependency.LEFT);

            Log.i("bounds", bounds.toString());
            Log.i("position", position.toString());

            Log.i("x-index",
                    "low: " + chart.getLowestVisibleX() + ", high: "
                            + chart.getHighestVisibleX());


            // getPosition hands out a pooled MPPointF, and this returns it to the pool once
            // logged.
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
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FmScoreReceive.
     */
    public static FmScoreReceive newInstance(StatisticsPO param1, String param2) {
        // Values go into the arguments Bundle so the framework can restore them when it recreates
        // the fragment.
        FmScoreReceive fragment = new FmScoreReceive();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-arg constructor, which is why state
     * travels in the arguments instead.
     */
    public FmScoreReceive() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor, and then any value
        // given to setStatistics is kept.
        if (getArguments() != null) {
            statistics = (StatisticsPO) getArguments().getSerializable(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.score_fm_receive, container, false);

        chart = (BarChart) v.findViewById(R.id.score_receive_chart);
        chart.setOnChartValueSelectedListener(chartListener);
        chart.setNoDataText("还没有接收数据");

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        // Highlighting by both tap and drag is turned off, and so are scaling and pinch zoom
        // below, which leaves the chart static apart from the opening animation.
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);

        chart.setNoDataText("暂无数据");
        chart.setScaleEnabled(false);
        // Value labels are drawn only while fewer than 60 entries are visible, so all five bars
        // always show their values.
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        // Animates both axes over 1500 ms each when the view is created.
        chart.animateXY(1500, 1500);
        chart.setExtraOffsets(25f, 10f, 25f, 5f);

        // X-axis labels come from ReactionLabelFormatter. A granularity of 1 keeps labels on whole
        // x values, matching the bar positions 0 to 4.
        ReactionLabelFormatter formatter = new ReactionLabelFormatter(chart);

        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
        xl.setDrawGridLines(false);
        xl.setGranularity(1f);
        xl.setLabelCount(6);
        xl.setValueFormatter(formatter);
        xl.mDecimals = 0;

        // Left-axis labels are formatted by ThousandsValueFormatter.
        ThousandsValueFormatter vlfmt = new ThousandsValueFormatter();

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(vlfmt);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // 15 percent headroom above the tallest bar, with the axis pinned at 0 so bars grow from
        // the baseline.
        leftAxis.setSpaceTop(15.f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis is used, so the right one is hidden.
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
        // The legend is styled above but turned off, so none is drawn.
        l.setEnabled(false);

        // Bars are built only when statistics exist. The first call always takes the new-data
        // branch of setBarData, because the chart has no data yet.
        if (statistics != null)
            setBarData(5, 50);

        return v;
    }

    /**
     * Forwards to the host only while attached, because onDetach nulls the listener.
     */
    public void dispatchInteraction(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement ReceiveFragmentListener fails immediately
        // with a RuntimeException.
        if (context instanceof ReceiveFragmentListener) {
            listener = (ReceiveFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Builds one entry per count at x 0 to 4. Each getter must return a decimal integer string, or
     * Integer.parseInt throws NumberFormatException. count and range do not affect the values.
     */
    private void setBarData(int count, float range) {

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        yVals.add(new BarEntry(0, Integer.parseInt(statistics.getNum_beCMT())));
        yVals.add(new BarEntry(1, Integer.parseInt(statistics.getNum_beUP())));
        yVals.add(new BarEntry(2, Integer.parseInt(statistics.getNum_beNeutral())));
        yVals.add(new BarEntry(3, Integer.parseInt(statistics.getNum_beDown())));
        yVals.add(new BarEntry(4, Integer.parseInt(statistics.getNum_beRubbish())));

        BarDataSet set1;

        // If the chart already has a data set, its values are swapped and both the data and the
        // chart are notified. Otherwise a new styled set is created.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(yVals, "The year 2017");

            // Colours apply to the entries in order, so the first four bars share one green and
            // the fifth (x = 4) gets a different colour.
            set1.setColors(Color.rgb(77, 186, 122), Color.rgb(77, 186, 122),
                    Color.rgb(77, 186, 122), Color.rgb(77, 186, 122), Color.rgb(245, 94, 78));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);



            BarData data = new BarData(dataSets);

            data.setValueTextSize(10f);
            data.setValueTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
            // With bars one x unit apart, a width of 0.9 leaves a 0.1 gap between neighbours.
            data.setBarWidth(0.9f);

            chart.setData(data);
        }


    }

    /**
     * Host callback contract that onAttach enforces.
     */
    public interface ReceiveFragmentListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Only stores the value without redrawing. A chart that is already built keeps its old bars.
     */
    public void setStatistics(StatisticsPO statistics) {
        this.statistics = statistics;
    }
}
