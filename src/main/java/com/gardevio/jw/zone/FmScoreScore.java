/*
 * Shows a pie chart that splits a user's total score into two slices: the normal score, and the
 * remainder of the total minus the normal score. The formatted total appears in the centre hole.
 * Creation follows the argument pattern: newInstance stores the statistics, onCreate restores
 * them, and onCreateView draws when they are present. updateStatistics writes new statistics into
 * the existing arguments and redraws only if the view exists. The host activity must implement
 * ScoreFragmentListener or onAttach throws.
 */
package com.gardevio.jw.zone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardevio.jw.R;
import com.gardevio.jw._bean.StatisticsPO;
import com.gardevio.jw._sundry.AppHelper;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * the {@link ScoreFragmentListener} interface
 * to handle interaction events.
 * Use the {@link FmScoreScore#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FmScoreScore extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the second value, copied into param2 in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Comes from the arguments, setStatistics or updateStatistics. While it is null, no centre
     * text or slices are drawn.
     */
    private StatisticsPO statistics;
    private String param2;

    /**
     * Assigned in onCreateView. updateStatistics touches it only when getView is non-null.
     */
    private PieChart pieChart;

    /**
     * Slice labels in entry order: index 0 for the normal score, index 1 for the remainder.
     */
    protected String[] sourceLabels = new String[] {"普通用户", "读者用户"};

    /**
     * Only logs selections. Tap highlighting is disabled in onCreateView.
     */
    private OnChartValueSelectedListener chartListener = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            if (e == null)
                return;
            Log.i("VAL SELECTED",
                    "Value: " + e.getY() + ", index: " + h.getX()
                            + ", DataSet index: " + h.getDataSetIndex());
        }

        @Override
        public void onNothingSelected() {
            Log.i("PieChart", "nothing selected");
        }
    };

    /**
     * The host activity, held between onAttach and onDetach.
     */
    private ScoreFragmentListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FmScoreScore.
     */
    public static FmScoreScore newInstance(StatisticsPO param1, String param2) {
        // Values go into the arguments Bundle so the framework can restore them on recreation.
        FmScoreScore fragment = new FmScoreScore();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-arg constructor to recreate the fragment.
     */
    public FmScoreScore() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when built with the constructor, and then a value from setStatistics
        // is kept.
        if (getArguments() != null) {
            statistics = (StatisticsPO) getArguments().getSerializable(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.score_fm_score, container, false);

        pieChart = (PieChart) v.findViewById(R.id.score_score_pieChart);
        pieChart.setNoDataText("还没有发送数据");

        // Slices are drawn as shares of the total, and PercentFormatter in setPieData adds the
        // percent sign.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(25, 10, 25, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        if (statistics != null) { //加个判断，看清是否已经设置数据

            // A null total counts as 0. A non-numeric total throws NumberFormatException.
            int score = statistics.getScore_all() == null ? 0 : Integer.parseInt(statistics.getScore_all());
            String text = AppHelper.getInstance().formatNumber(score);

            pieChart.setCenterText(buildCenterText(text));
        }

        pieChart.setCenterTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // A 50 percent hole inside a 53 percent translucent circle leaves a thin white ring around
        // the centre text.
        pieChart.setHoleRadius(50f);
        pieChart.setTransparentCircleRadius(53f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // Rotation and tap highlighting are off, so the pie is fixed once drawn.
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);

        // add a selection listener
        pieChart.setOnChartValueSelectedListener(chartListener);

        // Slices are built only when statistics exist; otherwise the no-data text shows.
        if (statistics != null)  //加个判断，看清是否已经设置数据
            setPieData(2, 100);

        // Vertical legend at the top right, outside the pie.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
        pieChart.setEntryLabelTextSize(12f);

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
        // Attaching to a host that does not implement ScoreFragmentListener fails immediately with
        // a RuntimeException.
        if (context instanceof ScoreFragmentListener) {
            listener = (ScoreFragmentListener) context;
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
     * The prefix is three characters plus a newline, so indices 0 to 4 cover the heading, which is
     * enlarged 1.3 times. The italic span covers the last four characters, which is exactly the
     * number when it is four characters long, as in "1234".
     */
    private SpannableString buildCenterText(String num) {
        SpannableString s = new SpannableString("总得分\n" + num);

        s.setSpan(new RelativeSizeSpan(1.3f), 0, 4, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 4, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
        return s;
    }

    /**
     * The first slice is score_normal and the second is total minus normal. For example, with a
     * total of 120 and normal 30 the slices are 30 and 90, shown as 25.0 % and 75.0 %.
     * score_normal must parse as a float, and count and range do not affect the values.
     */
    private void setPieData(int count, float range) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        entries.add(new PieEntry(Float.parseFloat(
                statistics.getScore_normal()), sourceLabels[0]));
        entries.add(new PieEntry(Float.parseFloat(statistics.getScore_all() == null ? "0" : statistics.getScore_all()) -
                Float.parseFloat(statistics.getScore_normal()), sourceLabels[1]));

        PieDataSet dataSet = new PieDataSet(entries, "分数来源");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // Colours are applied to the slices in entry order.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Color.rgb(77, 216, 122));
        colors.add(Color.rgb(77, 176, 122));
        colors.add(ColorTemplate.getHoloBlue());


        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);

        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues((Highlight[])null);
        // Forces a redraw so the new data shows immediately, including on calls from
        // updateStatistics.
        pieChart.invalidate();
    }

    /**
     * Keeps the field and the arguments in step, so a recreated fragment draws the latest
     * statistics rather than those from newInstance.
     */
    public void updateStatistics(StatisticsPO statistics) {
        // An added fragment's arguments can't be replaced, only changed
        if (getArguments() != null)
            getArguments().putSerializable(ARG_PARAM1, statistics);
        this.statistics = statistics;
        // A non-null view means onCreateView has run and pieChart is set. Otherwise the next
        // onCreateView draws from the updated field.
        if (getView() != null) {
            int score = statistics.getScore_all() == null ? 0 : Integer.parseInt(statistics.getScore_all());
            pieChart.setCenterText(buildCenterText(AppHelper.getInstance().formatNumber(score)));
            setPieData(2, 100);
        }
    }

    /**
     * Host callback contract that onAttach enforces.
     */
    public interface ScoreFragmentListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Unlike updateStatistics, this neither updates the arguments nor redraws, so it only matters
     * before onCreateView.
     */
    public void setStatistics(StatisticsPO statistics) {
        this.statistics = statistics;
    }
}
