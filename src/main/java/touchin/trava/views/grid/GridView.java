/*
 * Lays out child views on a grid of row and column definitions whose lengths are pixel, auto or
 * star values. Definitions come from a markup XML resource, from constructor lists or from addRow,
 * addColumn and setRowsAndColumns. reinitializeDefinitions turns them into one
 * GridDefinitionMeasureInfo per definition and totals the star weights and pixel lengths.
 * onMeasure sorts the non-GONE children into groups by the kinds of tracks they cover, measures
 * them and grows each track's minimum length, spreading multi-track needs with calculateAutoSizes
 * and calculateStarSizes; the sums of those minimums become the grid's size. onLayout places each
 * visible child at the summed offsets of its tracks, re-measuring it when its cell size was not
 * known earlier, and applies gravity inside the cell.
 */
package touchin.trava.views.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import touchin.trava.R;

public class GridView extends ViewGroup {

    /**
     * Sentinel passed as the default to getResourceId, so parseAttributes can tell that no markup
     * attribute was set.
     */
    private final int DEFAULT_GRID_MARKUP_VALUE = -1;

    /**
     * Sum of the star weights over all rows. The final auto pass gives each star row weight *
     * leftover / heightStarSum of the height left after auto sizing; widthStarSum does the same
     * for columns.
     */
    private double heightStarSum;
    private double widthStarSum;
    /**
     * Total of all pixel row lengths. measureViewInfo subtracts it from the available height, so a
     * child sees only the non-pixel space plus its own pixel rows.
     */
    private double staticHeight;
    private double staticWidth;
    /**
     * Definition lists in index order. A child's row and column indexes point into them, and their
     * GridDefinition objects are the keys of rowsInfo and columnsInfo.
     */
    private ArrayList<GridDefinition> rowDefinitions;
    private ArrayList<GridDefinition> columnDefinitions;
    /**
     * One measure info per child, keyed by the view. clearState empties it, so infos are rebuilt
     * against the current GridDefinitionMeasureInfo objects after every reinitializeDefinitions.
     */
    private HashMap<View, ViewMeasureInfo> viewsMeasureInfos;
    /**
     * Per-definition measuring state; the minimum lengths stored here are the final track sizes
     * read by onMeasure and onLayout.
     */
    private HashMap<GridDefinition, GridDefinitionMeasureInfo> rowsInfo;
    private HashMap<GridDefinition, GridDefinitionMeasureInfo> columnsInfo;
    /**
     * Children whose size follows from the cell alone on both axes. They are not measured in
     * onMeasure, add nothing to track sizes, and are measured in onLayout once the cell is known.
     */
    private ArrayList<ViewMeasureInfo> onLayoutMeasureGroup;
    /**
     * Children whose tracks on each axis are auto or pixel only; measured first, by
     * measureFirstStageViews.
     */
    private ArrayList<ViewMeasureInfo> autoMeasureGroup;
    /**
     * Children in an auto row and a star column with no auto column; measured by
     * measureDangerGroup once the columns are solved.
     */
    private ArrayList<ViewMeasureInfo> rowDangerMeasureGroup;
    /**
     * Children in an auto column and a star row with no auto row; measured by measureDangerGroup
     * once the rows are solved.
     */
    private ArrayList<ViewMeasureInfo> columnDangerMeasureGroup;
    /**
     * Children that pass none of the earlier tests in premeasureActions; measured with the auto
     * group.
     */
    private ArrayList<ViewMeasureInfo> standardMeasureGroup;
    /**
     * Uncovered needs of children spanning several auto rows, or auto and star rows together.
     * calculateAutoSizes and calculateStarSizes spread them over the rows; columnSpans does the
     * same for columns.
     */
    private ArrayList<DefinitionSpan> rowSpans;
    private ArrayList<DefinitionSpan> columnSpans;

    /**
     * Starts with one default row and one default column definition.
     */
    public GridView(final Context context) {
        this(context, getDefaultRowDefinitions(), getDefaultColumnDefinitions());
    }

    /**
     * Inflation path: the definitions come only from the markup resource named by the markup
     * attribute. parseAttributes ends with reinitializeDefinitions, so an absent attribute leaves
     * one row and one column. The XML parser's exceptions propagate out of the constructor.
     */
    public GridView(final Context context, final AttributeSet attrs) throws IOException, XmlPullParserException {
        super(context, attrs);
        heightStarSum = widthStarSum = staticHeight = staticWidth = 0;
        rowDefinitions = new ArrayList<>();
        columnDefinitions = new ArrayList<>();
        viewsMeasureInfos = new HashMap<>();
        rowsInfo = new HashMap<>();
        columnsInfo = new HashMap<>();
        onLayoutMeasureGroup = new ArrayList<>();
        autoMeasureGroup = new ArrayList<>();
        rowDangerMeasureGroup = new ArrayList<>();
        columnDangerMeasureGroup = new ArrayList<>();
        standardMeasureGroup = new ArrayList<>();
        rowSpans = new ArrayList<>();
        columnSpans = new ArrayList<>();
        parseAttributes(context, attrs);
    }

    /**
     * Same as the two-argument inflation constructor, with the default style passed to the
     * superclass.
     */
    public GridView(final Context context, final AttributeSet attrs, final int defStyle) throws IOException, XmlPullParserException {
        super(context, attrs, defStyle);
        heightStarSum = widthStarSum = staticHeight = staticWidth = 0;
        rowDefinitions = new ArrayList<>();
        columnDefinitions = new ArrayList<>();
        viewsMeasureInfos = new HashMap<>();
        rowsInfo = new HashMap<>();
        columnsInfo = new HashMap<>();
        onLayoutMeasureGroup = new ArrayList<>();
        autoMeasureGroup = new ArrayList<>();
        rowDangerMeasureGroup = new ArrayList<>();
        columnDangerMeasureGroup = new ArrayList<>();
        standardMeasureGroup = new ArrayList<>();
        rowSpans = new ArrayList<>();
        columnSpans = new ArrayList<>();
        parseAttributes(context, attrs);
    }

    /**
     * Copies the given lists into fresh lists, so later changes to the caller's lists do not reach
     * the grid; the GridDefinition objects themselves are shared.
     */
    public GridView(final Context context, final AttributeSet attrs, final ArrayList<GridDefinition> rowDefinitions,
                    final ArrayList<GridDefinition> columnDefinitions) {
        super(context, attrs);
        heightStarSum = widthStarSum = staticHeight = staticWidth = 0;
        this.rowDefinitions = new ArrayList<>();
        this.columnDefinitions = new ArrayList<>();
        viewsMeasureInfos = new HashMap<>();
        rowsInfo = new HashMap<>();
        columnsInfo = new HashMap<>();
        onLayoutMeasureGroup = new ArrayList<>();
        autoMeasureGroup = new ArrayList<>();
        rowDangerMeasureGroup = new ArrayList<>();
        columnDangerMeasureGroup = new ArrayList<>();
        standardMeasureGroup = new ArrayList<>();
        rowSpans = new ArrayList<>();
        columnSpans = new ArrayList<>();
        initializeDefinitionsWithoutAttributeSet(rowDefinitions, columnDefinitions);
    }

    public GridView(final Context context, final AttributeSet attrs, final int defStyle, final ArrayList<GridDefinition> rowDefinitions,
                    final ArrayList<GridDefinition> columnDefinitions) {
        super(context, attrs, defStyle);
        heightStarSum = widthStarSum = staticHeight = staticWidth = 0;
        this.rowDefinitions = new ArrayList<>();
        this.columnDefinitions = new ArrayList<>();
        viewsMeasureInfos = new HashMap<>();
        rowsInfo = new HashMap<>();
        columnsInfo = new HashMap<>();
        onLayoutMeasureGroup = new ArrayList<>();
        autoMeasureGroup = new ArrayList<>();
        rowDangerMeasureGroup = new ArrayList<>();
        columnDangerMeasureGroup = new ArrayList<>();
        standardMeasureGroup = new ArrayList<>();
        rowSpans = new ArrayList<>();
        columnSpans = new ArrayList<>();
        initializeDefinitionsWithoutAttributeSet(rowDefinitions, columnDefinitions);
    }

    public GridView(final Context context, final ArrayList<GridDefinition> rowDefinitions,
                    final ArrayList<GridDefinition> columnDefinitions) {
        super(context);
        heightStarSum = widthStarSum = staticHeight = staticWidth = 0;
        this.rowDefinitions = new ArrayList<>();
        this.columnDefinitions = new ArrayList<>();
        viewsMeasureInfos = new HashMap<>();
        rowsInfo = new HashMap<>();
        columnsInfo = new HashMap<>();
        onLayoutMeasureGroup = new ArrayList<>();
        autoMeasureGroup = new ArrayList<>();
        rowDangerMeasureGroup = new ArrayList<>();
        columnDangerMeasureGroup = new ArrayList<>();
        standardMeasureGroup = new ArrayList<>();
        rowSpans = new ArrayList<>();
        columnSpans = new ArrayList<>();
        initializeDefinitionsWithoutAttributeSet(rowDefinitions, columnDefinitions);
    }

    /**
     * Records a span only when no single track can take the child's need: more than one auto
     * track, or auto and star tracks together on one axis. A child in exactly one auto track and
     * no star track raises that track directly, in measureViewInfo or measureDangerGroup. A span
     * holds only the need left after the spanned tracks' current minimums, and one with nothing
     * left is dropped.
     */
    private void addMeasuredViewSpan(final ViewMeasureInfo viewInfo) {
        if (viewInfo.associatedAutoRows.size() > 1 || viewInfo.getIsInAutoRow() && viewInfo.getIsInStarRow()) {
            DefinitionSpan rowSpan = new DefinitionSpan(viewInfo.getNecessaryHeight(), viewInfo.associatedRows, heightStarSum);
            // DefinitionSpan stores the uncovered need in length for auto-only spans and in
            // starLength when a star track is spanned, so either field can carry it.
            if (rowSpan.length > 0 || rowSpan.starLength > 0) {
                rowSpans.add(rowSpan);
            }
        }
        if (viewInfo.associatedAutoColumns.size() > 1 || viewInfo.getIsInAutoColumn() && viewInfo.getIsInStarColumn()) {
            DefinitionSpan columnSpan = new DefinitionSpan(viewInfo.getNecessaryWidth(), viewInfo.associatedColumns, widthStarSum);
            if (columnSpan.length > 0 || columnSpan.starLength > 0) {
                columnSpans.add(columnSpan);
            }
        }
    }

    /**
     * Returns the length still free after the current minimums and the auto growth the spans call
     * for. Spans are served from the largest need per auto track down; each subtracts what earlier
     * spans already planned for its tracks and splits the rest evenly. Example: 300 available,
     * span A needs 120 over rows r1 and r2, span B needs 40 over r2: A plans 60 each, B's 40 minus
     * r2's 60 is negative so it adds nothing, and 180 remains.
     */
    private double calculateAutoSizes(final HashMap<GridDefinition, GridDefinitionMeasureInfo> defs, final double starSum,
                                      final ArrayList<DefinitionSpan> spans, double length, final boolean isFinalCalculation) {
        for (GridDefinitionMeasureInfo info : defs.values()) {
            length -= info.getMinMeasureLength();
        }
        Collections.sort(spans, new DefinitionComparator());
        HashMap<GridDefinitionMeasureInfo, Double> toAdds = new HashMap<>();
        for (int i = spans.size() - 1; i >= 0; --i) {
            DefinitionSpan span = spans.get(i);
            // Spans with nothing left are removed from the shared list itself, so later passes,
            // including calculateStarSizes, never see them again.
            if (span.length <= 0) {
                spans.remove(i);
                continue;
            }
            double spanLength = span.length;
            // The first span to reach a track registers it with zero; a later span only discounts
            // what was already planned for the tracks it shares.
            for (GridDefinitionMeasureInfo info : span.autoDefinitionInfos) {
                if (!toAdds.containsKey(info)) {
                    toAdds.put(info, 0.0);
                } else {
                    spanLength -= toAdds.get(info);
                }
            }
            if (spanLength > 0) {
                for (GridDefinitionMeasureInfo info : span.autoDefinitionInfos) {
                    Double toAdd = toAdds.get(info);
                    toAdds.remove(info);
                    toAdds.put(info, toAdd + spanLength / span.autoDefinitionInfos.size());
                }
                length -= spanLength;
            }
        }
        // Only the final pass commits the planned growth; the earlier passes in
        // measureStandardGroup use just the returned leftover. Committing goes through
        // setMinMeasureLength, which also fires the listener a DefinitionSpan registered on the
        // track.
        if (isFinalCalculation) {
            for (GridDefinitionMeasureInfo info : toAdds.keySet()) {
                info.setMinMeasureLength(info.getMinMeasureLength() + toAdds.get(info));
            }
            // Star tracks share the leftover only when at least one whole pixel remains. Each gets
            // weight * leftover / starSum, e.g. weights 1 and 3 with 200 left give 50 and 150.
            // setMinMeasureLength never lowers a value, so a star track that is already larger
            // keeps its size.
            int measuresCount = (int) length;
            if (measuresCount > 0) {
                for (GridDefinitionMeasureInfo defInfo : defs.values()) {
                    if (defInfo.definition.getLength().getIsStar()) {
                        defInfo.setMinMeasureLength(defInfo.definition.getLength().getValue() * length / starSum);
                    }
                }
            }
        }
        return length;
    }

    /**
     * One step that moves a star span's need: a span's excess is its starLength minus the share
     * its star fraction (starLengthPercent) would get from the leftover. The span with the largest
     * excess has starLength lowered to that share, its length raised by the same share, and the
     * leftover cut by excess / fraction. Example: starLength 100, leftover 200, fraction 0.25 give
     * share 50 and excess 50; starLength becomes 50, length grows by 50, and 200 - 50 / 0.25 = 0
     * is returned.
     */
    private Pair<Boolean, Double> calculateStarSizes(final List<DefinitionSpan> spans, final double length) {
        if ((int) length <= 0) {
            return new Pair<>(false, length);
        }
        DefinitionSpan currentSpan = null;
        double maxAdd = 0;
        for (DefinitionSpan span : spans) {
            if (span.hasStarDefinition) {
                double biggestStarLength = span.starLength - length * span.starLengthPercent;
                if (biggestStarLength > maxAdd) {
                    maxAdd = biggestStarLength;
                    currentSpan = span;
                }
            }
        }
        // maxAdd starts at zero and only rises, so when no span shows an excess of a whole pixel
        // this return is taken while currentSpan may still be null.
        if ((int) maxAdd == 0) {
            return new Pair<>(false, length);
        }
        currentSpan.length = currentSpan.length + currentSpan.starLength - maxAdd;
        currentSpan.starLength = currentSpan.starLength - maxAdd;
        double newLength = length - maxAdd / currentSpan.starLengthPercent;
        return new Pair<>(true, newLength);
    }

    /**
     * Resets derived state only; the definition lists survive, and premeasureActions clears the
     * group and span lists before each measure.
     */
    private void clearState() {
        rowsInfo.clear();
        columnsInfo.clear();
        viewsMeasureInfos.clear();
        staticHeight = 0;
        staticWidth = 0;
        widthStarSum = 0;
        heightStarSum = 0;
    }

    /**
     * One definition from GridDefinition's no-argument constructor, used by the context-only
     * constructor.
     */
    private static ArrayList<GridDefinition> getDefaultColumnDefinitions() {
        ArrayList<GridDefinition> defaultColumnDefinitions = new ArrayList<>();
        defaultColumnDefinitions.add(new GridDefinition());
        return defaultColumnDefinitions;
    }

    private static ArrayList<GridDefinition> getDefaultRowDefinitions() {
        ArrayList<GridDefinition> defaultRowDefinitions = new ArrayList<>();
        defaultRowDefinitions.add(new GridDefinition());
        return defaultRowDefinitions;
    }

    /**
     * Appends to the current lists, then rebuilds the measure infos. setRowsAndColumns clears the
     * lists first; the constructors start with empty ones.
     */
    private void initializeDefinitionsWithoutAttributeSet(final ArrayList<GridDefinition> rowDefinitions, final ArrayList<GridDefinition> columnDefinitions) {
        for (GridDefinition definition : rowDefinitions) {
            this.rowDefinitions.add(definition);
        }
        for (GridDefinition definition : columnDefinitions) {
            this.columnDefinitions.add(definition);
        }
        reinitializeDefinitions();
    }

    /**
     * Measures children that are in auto tracks on the measured axis and in star tracks without
     * auto on the other. The variables are named for columns: with isMeasuringColumns false the
     * "width" values describe the height, and the two specs are swapped when calling measure. The
     * cross-axis limit is the sum of the child's track minimums on the other axis, which is why
     * measureStages solves that axis first.
     */
    private void measureDangerGroup(final ArrayList<ViewMeasureInfo> measuredViews, final int length, final int widthMode,
                                    final boolean isMeasuringColumns) {
        for (ViewMeasureInfo viewInfo : measuredViews) {
            double sumOfMins = 0.0;
            if (isMeasuringColumns) {
                for (GridDefinitionMeasureInfo defInfo : viewInfo.associatedRows) {
                    sumOfMins += defInfo.getMinMeasureLength();
                }
            } else {
                for (GridDefinitionMeasureInfo defInfo : viewInfo.associatedColumns) {
                    sumOfMins += defInfo.getMinMeasureLength();
                }
            }
            int widthSpecHasStaticSize = 0;
            int widthSpecSize = length;
            double heightSpecSize = sumOfMins;
            // A fixed layout size caps the limit on its axis. On the measured axis it also makes
            // the spec EXACTLY, and when no length is available (0) the fixed size is used
            // unchanged.
            if (viewInfo.view.getLayoutParams().width > 0) {
                if (isMeasuringColumns) {
                    widthSpecSize = length > 0 ? Math.min(length, viewInfo.view.getLayoutParams().width) : viewInfo.view.getLayoutParams().width;
                    widthSpecHasStaticSize = 1;
                } else {
                    heightSpecSize = Math.min(heightSpecSize, viewInfo.view.getLayoutParams().width);
                }
            }
            if (viewInfo.view.getLayoutParams().height > 0) {
                if (isMeasuringColumns) {
                    heightSpecSize = Math.min(heightSpecSize, viewInfo.view.getLayoutParams().height);
                } else {
                    widthSpecSize = length > 0 ? Math.min(length, viewInfo.view.getLayoutParams().height) : viewInfo.view.getLayoutParams().height;
                    widthSpecHasStaticSize = 1;
                }
            }
            // Main-axis mode: UNSPECIFIED only when the parent gave no limit and the size is 0,
            // EXACTLY for a fixed size, otherwise AT_MOST. Example: 300 available and layout width
            // 120 give 120 EXACTLY; 300 with wrap_content gives 300 AT_MOST.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, widthMode == MeasureSpec.UNSPECIFIED && widthSpecSize == 0 ? MeasureSpec.UNSPECIFIED :
                    widthSpecHasStaticSize > 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            // The cross axis is always AT_MOST at the summed minimums truncated to int, e.g. rows
            // of 40.5 and 30 give 70.
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) heightSpecSize, MeasureSpec.AT_MOST);
            if (isMeasuringColumns) {
                viewInfo.view.measure(widthMeasureSpec, heightMeasureSpec);
                // Only a child in exactly one auto track and no star track sizes that track
                // directly; the others are left to the spans added below.
                if (viewInfo.associatedAutoColumns.size() == 1 && !viewInfo.getIsInStarColumn()) {
                    viewInfo.associatedAutoColumns.get(0).setMinMeasureLength(viewInfo.getNecessaryWidth());
                }
            } else {
                viewInfo.view.measure(heightMeasureSpec, widthMeasureSpec);
                if (viewInfo.associatedAutoRows.size() == 1 && !viewInfo.getIsInStarRow()) {
                    viewInfo.associatedAutoRows.get(0).setMinMeasureLength(viewInfo.getNecessaryHeight());
                }
            }
        }
        // Spans are built only after every child of the group is measured, so each span's
        // uncovered need already reflects the direct track updates made above.
        for (ViewMeasureInfo viewInfo : measuredViews) {
            addMeasuredViewSpan(viewInfo);
        }
    }

    /**
     * Measures the auto and standard groups against the whole available space, then records their
     * spans; as in measureDangerGroup, spans come after all direct track updates so their
     * uncovered need is current.
     */
    private void measureFirstStageViews(final int horizontalLength, final int widthMode, final int verticalLength, final int heightMode) {
        for (ViewMeasureInfo viewsMeasureInfo : this.autoMeasureGroup) {
            measureViewInfo(viewsMeasureInfo, horizontalLength, widthMode, verticalLength, heightMode);
        }
        for (ViewMeasureInfo viewsMeasureInfo : this.standardMeasureGroup) {
            measureViewInfo(viewsMeasureInfo, horizontalLength, widthMode, verticalLength, heightMode);
        }
        for (ViewMeasureInfo viewsMeasureInfo : this.autoMeasureGroup) {
            addMeasuredViewSpan(viewsMeasureInfo);
        }
        for (ViewMeasureInfo viewsMeasureInfo : this.standardMeasureGroup) {
            addMeasuredViewSpan(viewsMeasureInfo);
        }
    }

    /**
     * Order matters: a danger view is measured against the sizes its cross-axis definitions
     * already got. With column danger views the rows are solved first; with row danger views the
     * columns are. With both, the column danger views go first, against the rows' sizes so far.
     */
    private void measureStages(final int horizontalLength, final int widthMode, final int verticalLength, final int heightMode) {
        premeasureActions();
        measureFirstStageViews(horizontalLength, widthMode, verticalLength, heightMode);
        // With no danger children neither axis depends on the other, so rows and columns are
        // solved in a fixed order.
        if (rowDangerMeasureGroup.size() == 0) {
            if (columnDangerMeasureGroup.size() == 0) {
                measureStandardGroup(verticalLength, heightStarSum, rowsInfo, rowSpans);
                measureStandardGroup(horizontalLength, widthStarSum, columnsInfo, columnSpans);
            } else {
                measureStandardGroup(verticalLength, heightStarSum, rowsInfo, rowSpans);
                measureDangerGroup(columnDangerMeasureGroup, horizontalLength, widthMode, true);
                measureStandardGroup(horizontalLength, widthStarSum, columnsInfo, columnSpans);
            }
        } else {
            if (columnDangerMeasureGroup.size() == 0) {
                measureStandardGroup(horizontalLength, widthStarSum, columnsInfo, columnSpans);
                measureDangerGroup(rowDangerMeasureGroup, verticalLength, heightMode, false);
                measureStandardGroup(verticalLength, heightStarSum, rowsInfo, rowSpans);
            } else {
                measureDangerGroup(columnDangerMeasureGroup, horizontalLength, widthMode, true);
                measureStandardGroup(horizontalLength, widthStarSum, columnsInfo, columnSpans);
                measureDangerGroup(rowDangerMeasureGroup, verticalLength, heightMode, false);
                measureStandardGroup(verticalLength, heightStarSum, rowsInfo, rowSpans);
            }
        }
    }

    /**
     * Repeats a non-final auto pass and one star step until the step changes nothing or leaves no
     * length, then runs the final pass that commits the sizes. Each round passes the full length
     * again; the length calculateStarSizes returns only decides whether to continue, and its
     * effect lives in the spans it changed.
     */
    private void measureStandardGroup(final int length, final double measureSum, final HashMap<GridDefinition,
            GridDefinitionMeasureInfo> gridDefinitionMeasureInfos, final ArrayList<DefinitionSpan> spans) {
        Pair<Boolean, Double> calcPair;
        do {
            calcPair = calculateStarSizes(spans, calculateAutoSizes(gridDefinitionMeasureInfos, measureSum, spans, length, false));
        } while (calcPair.second > 0 && calcPair.first);
        calculateAutoSizes(gridDefinitionMeasureInfos, measureSum, spans, length, true);
    }

    /**
     * Offers the child the most space its tracks could get: only its own pixel tracks when it
     * covers no auto or star track, else the available size minus all pixel tracks plus its own
     * pixel tracks. Example: width 500, pixel columns totaling 100, a child over a 40 px column
     * and an auto column with margins 10: 500 - 100 + 40 - 10 = 430, AT_MOST. Margins are taken
     * off here and added back by getNecessaryWidth.
     */
    private void measureViewInfo(final ViewMeasureInfo viewInfo, final int widthSpecSize, final int widthSpecMode, final int heightSpecSize, final int heightSpecMode) {
        int widthSpecMeasureSize = 0;
        int heightSpecMeasureSize;
        if (viewInfo.getIsOnlyInPixelColumns()) {
            widthSpecMeasureSize = (int) (viewInfo.getStaticWidth() - viewInfo.getMarginWidth());
        } else {
            widthSpecMeasureSize = (int) (widthSpecSize - staticWidth + viewInfo.getStaticWidth() - viewInfo.getMarginWidth());
        }
        if (viewInfo.getIsOnlyInPixelRows()) {
            heightSpecMeasureSize = (int) (viewInfo.getStaticHeight() - viewInfo.getMarginHeight());
        } else {
            heightSpecMeasureSize = (int) (heightSpecSize - staticHeight + viewInfo.getStaticHeight() - viewInfo.getMarginHeight());
        }
        // A negative limit arises when the pixel tracks exceed the available size; it is clamped
        // to zero.
        heightSpecMeasureSize = Math.max(0, heightSpecMeasureSize);
        widthSpecMeasureSize = Math.max(0, widthSpecMeasureSize);
        // A fixed layout size caps the limit, or replaces it when the limit is 0.
        if (viewInfo.getView().getLayoutParams().width > 0) {
            if (widthSpecMeasureSize > 0) {
                widthSpecMeasureSize = Math.min(widthSpecMeasureSize, viewInfo.getView().getLayoutParams().width);
            } else {
                widthSpecMeasureSize = viewInfo.getView().getLayoutParams().width;
            }
        }
        if (viewInfo.getView().getLayoutParams().height > 0) {
            if (heightSpecMeasureSize > 0) {
                heightSpecMeasureSize = Math.min(heightSpecMeasureSize, viewInfo.getView().getLayoutParams().height);
            } else {
                heightSpecMeasureSize = viewInfo.getView().getLayoutParams().height;
            }
        }
        // A zero limit under an UNSPECIFIED parent stays UNSPECIFIED so the child can report its
        // natural size; every other case is AT_MOST, even for a fixed layout size.
        int modeToMeasure = widthSpecMeasureSize == 0 && widthSpecMode == MeasureSpec.UNSPECIFIED ? widthSpecMode : MeasureSpec.AT_MOST;
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecMeasureSize, modeToMeasure);
        modeToMeasure = heightSpecMeasureSize == 0 && heightSpecMode == MeasureSpec.UNSPECIFIED ? heightSpecMode : MeasureSpec.AT_MOST;
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecMeasureSize, modeToMeasure);
        viewInfo.getView().measure(widthMeasureSpec, heightMeasureSpec);
        // Lets onLayout skip re-measuring this child unless a MATCH_PARENT side differs from its
        // cell.
        viewInfo.isAllMeasured = true;
        // A single auto row with no star row is raised straight to the child's need; spanned cases
        // go through addMeasuredViewSpan.
        if (!viewInfo.getIsInStarRow() && viewInfo.associatedAutoRows.size() == 1) {
            viewInfo.associatedAutoRows.get(0).setMinMeasureLength(viewInfo.getNecessaryHeight());
        }
        if (!viewInfo.getIsInStarColumn() && viewInfo.associatedAutoColumns.size() == 1) {
            viewInfo.associatedAutoColumns.get(0).setMinMeasureLength(viewInfo.getNecessaryWidth());
        }
    }

    /**
     * Reads only the markup resource id and recycles the TypedArray before parsing. Definitions
     * are reinitialized afterwards whether or not markup was given.
     */
    private void parseAttributes(final Context context, final AttributeSet attrs) throws IOException, XmlPullParserException {
        TypedArray runtimeAttributes = context.obtainStyledAttributes(attrs, R.styleable.GridView, 0, 0);
        int markupResID = runtimeAttributes.getResourceId(R.styleable.GridView_markup, DEFAULT_GRID_MARKUP_VALUE);
        runtimeAttributes.recycle();
        if (markupResID != DEFAULT_GRID_MARKUP_VALUE) {
            parseMarkupXml(markupResID);
        }
        reinitializeDefinitions();
    }

    /**
     * Expects a GridMarkup root holding RowDefinitions and ColumnDefinitions groups of
     * RowDefinition and ColumnDefinition elements with height and width attributes. The parser is
     * closed in finally, even when malformed markup throws.
     */
    private void parseMarkupXml(final int markupResourceId) throws IOException, XmlPullParserException {
        XmlResourceParser markupXmlParser = getResources().getXml(markupResourceId);
        if (markupXmlParser != null) {
            try {
                // The event reached after two steps must be the GridMarkup start tag; END_DOCUMENT
                // there means the resource held no elements.
                markupXmlParser.next();
                markupXmlParser.next();
                if (markupXmlParser.getEventType() == XmlResourceParser.END_DOCUMENT) {
                    throw new IllegalStateException("Empty grid markup xml");
                }
                if (!markupXmlParser.getName().equals("GridMarkup")) {
                    throw new IllegalStateException("Wrong name of grid markup root element");
                }
                markupXmlParser.next();
                // The loop runs while the current event is a start tag, so the root's end tag or
                // any other event ends parsing. A nested GridMarkup start tag is stepped over, and
                // groups may come in any order, repeated groups appending.
                while (markupXmlParser.getEventType() == XmlResourceParser.START_TAG) {
                    String tagName = markupXmlParser.getName();

                    if (tagName.equals("ColumnDefinitions")) {
                        readMarkupGroup(markupXmlParser, columnDefinitions, "ColumnDefinition", "width");
                    } else if (tagName.equals("RowDefinitions")) {
                        readMarkupGroup(markupXmlParser, rowDefinitions, "RowDefinition", "height");
                    } else if (tagName.equals("GridMarkup")) {
                        markupXmlParser.next();
                    } else {
                        throw new IllegalStateException("Unknown grid markup group: " + markupXmlParser.getName());
                    }
                }
            } finally {
                markupXmlParser.close();
            }
        }
    }

    /**
     * Steps into the group and reads consecutive definition elements, taking each as exactly two
     * events, its start and end tag, so a definition must have no child elements. A missing or
     * empty size attribute leaves the GridDefinition's default length; otherwise GridLength.parse
     * gets the display metrics. A group with no definitions throws, and the final step moves past
     * the group's end tag.
     */
    private void readMarkupGroup(XmlResourceParser markupXmlParser, ArrayList<GridDefinition> definitions, String definitionTagElement, String sizeAttribute) throws IOException, XmlPullParserException {
        int itemsCount = 0;
        markupXmlParser.next();
        while (markupXmlParser.getName().equals(definitionTagElement)) {
            GridDefinition definition = new GridDefinition();
            String length = markupXmlParser.getAttributeValue(null, sizeAttribute);
            if (length != null && !length.isEmpty()) {
                definition.setLength(GridLength.parse(getContext(), length, getResources().getDisplayMetrics()));
            }
            definitions.add(definition);
            markupXmlParser.next();
            markupXmlParser.next();
            itemsCount++;
        }
        if (itemsCount == 0) {
            throw new IllegalStateException("Unknown grid markup group: " + markupXmlParser.getName());
        }
        markupXmlParser.next();
    }

    /**
     * Clears all derived state, ensures at least one row and one column, then creates a fresh
     * GridDefinitionMeasureInfo per definition and totals star weights and pixel lengths per axis;
     * auto definitions add to neither total. A GridDefinition object listed twice shares one map
     * entry but is counted twice in the totals.
     */
    private void reinitializeDefinitions() {
        clearState();
        if (rowDefinitions.size() == 0) {
            rowDefinitions.add(new GridDefinition());
        }
        if (columnDefinitions.size() == 0) {
            columnDefinitions.add(new GridDefinition());
        }
        for (GridDefinition definition : rowDefinitions) {
            GridDefinitionMeasureInfo computeInfo = new GridDefinitionMeasureInfo(definition);
            rowsInfo.put(definition, computeInfo);
            if (definition.getLength().getIsStar()) {
                heightStarSum += definition.getLength().getValue();
            } else if (definition.getLength().getIsPixel()) {
                staticHeight += definition.getLength().getValue();
            }
        }
        for (GridDefinition definition : columnDefinitions) {
            GridDefinitionMeasureInfo computeInfo = new GridDefinitionMeasureInfo(definition);
            columnsInfo.put(definition, computeInfo);
            if (definition.getLength().getIsStar()) {
                widthStarSum += definition.getLength().getValue();
            } else if (definition.getLength().getIsPixel()) {
                staticWidth += definition.getLength().getValue();
            }
        }
    }

    /**
     * Appends after the existing columns, so children keep their indexes, then rebuilds and posts
     * a layout request.
     */
    public void addColumn(GridDefinition columnDefinition) {
        columnDefinitions.add(columnDefinition);
        refreshLayout();
    }

    public void addRow(GridDefinition rowDefinition) {
        rowDefinitions.add(rowDefinition);
        refreshLayout();
    }

    /**
     * Reads the standard FrameLayout attributes for size, margins and gravity, then row, column
     * and spans from the GridView styleable, defaulting to row 0, column 0 and spans of 1. A
     * negative index or a span below 1 makes the GridViewLayoutParams setters throw.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(getContext(), attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GridView, 0, 0);
        // styleable indices: 1 row, 2 row span, 3 column, 4 column span
        GridViewLayoutParams layoutParams = new GridViewLayoutParams(frameLayoutLayoutParams.width, frameLayoutLayoutParams.height,
                frameLayoutLayoutParams.leftMargin, frameLayoutLayoutParams.topMargin, frameLayoutLayoutParams.rightMargin,
                frameLayoutLayoutParams.bottomMargin,
                frameLayoutLayoutParams.gravity,
                typedArray.getInt(R.styleable.GridView_row, 0),
                typedArray.getInt(R.styleable.GridView_rowSpan, 1),
                typedArray.getInt(R.styleable.GridView_column, 0),
                typedArray.getInt(R.styleable.GridView_columnSpan, 1));
        typedArray.recycle();
        return layoutParams;
    }

    public int getColumnsCount() {
        return columnDefinitions.size();
    }

    public int getRowsCount() {
        return rowDefinitions.size();
    }

    /**
     * Only children given an info in the last measure are placed, and only visible ones; INVISIBLE
     * children are skipped here too.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (ViewMeasureInfo viewInfo : viewsMeasureInfos.values()) {
            if (viewInfo.getView().getVisibility() == VISIBLE) {
                GridViewLayoutParams layoutParams = (GridViewLayoutParams) viewInfo.getView().getLayoutParams();
                double bottomY = 0;
                int topYInt = 0;
                int bottomYInt;
                // The top is the sum of the rows before rowIndex and the bottom the sum through
                // the last spanned row, with the span cut at the row count; both are truncated
                // after summing, so neighbors share edges. Example: rows 50, 80, 30 with rowIndex
                // 1 and rowSpan 5 give top 50 and bottom 160. A rowIndex past the last row leaves
                // the top at 0 and the bottom at the full height.
                for (int k = 0; k < Math.min(layoutParams.rowIndex + layoutParams.rowSpan, rowDefinitions.size()); k++) {
                    if (k == layoutParams.rowIndex) {
                        topYInt = (int) bottomY;
                    }
                    bottomY += rowsInfo.get(rowDefinitions.get(k)).getMinMeasureLength();
                }
                bottomYInt = (int) bottomY;
                double rightX = 0;
                int leftXInt = 0;
                int rightXInt = 0;
                for (int k = 0; k < Math.min(layoutParams.columnIndex + layoutParams.columnSpan, columnDefinitions.size()); k++) {
                    if (k == layoutParams.columnIndex) {
                        leftXInt = (int) rightX;
                    }
                    rightX += columnsInfo.get(columnDefinitions.get(k)).getMinMeasureLength();
                }
                rightXInt = (int) rightX;

                // Re-measure when onMeasure skipped the child, or when a MATCH_PARENT side plus
                // its margins does not equal its cell.
                if (!viewInfo.isAllMeasured ||
                        (viewInfo.getView().getMeasuredHeight() + viewInfo.marginHeight != bottomYInt - topYInt && layoutParams.height == GridViewLayoutParams.MATCH_PARENT) ||
                        (viewInfo.getView().getMeasuredWidth() + viewInfo.marginWidth != rightXInt - leftXInt && layoutParams.width == GridViewLayoutParams.MATCH_PARENT)) {
                    // The target is the cell minus margins, capped by a fixed layout size or
                    // replaced by it when the cell leaves nothing; WRAP_CONTENT sides get AT_MOST,
                    // all others EXACTLY.
                    int newWidth = rightXInt - leftXInt - layoutParams.leftMargin - layoutParams.rightMargin;
                    int newHeight = bottomYInt - topYInt - layoutParams.bottomMargin - layoutParams.topMargin;

                    if (viewInfo.getView().getLayoutParams().width > 0) {
                        if (newWidth > 0) {
                            newWidth = Math.min(newWidth, viewInfo.getView().getLayoutParams().width);
                        } else {
                            newWidth = viewInfo.getView().getLayoutParams().width;
                        }
                    }
                    if (viewInfo.getView().getLayoutParams().height > 0) {
                        if (newHeight > 0) {
                            newHeight = Math.min(newHeight, viewInfo.getView().getLayoutParams().height);
                        } else {
                            newHeight = viewInfo.getView().getLayoutParams().height;
                        }
                    }
                    int widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth,
                            layoutParams.width == GridViewLayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
                    int heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight,
                            layoutParams.height == GridViewLayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);

                    viewInfo.getView().measure(widthMeasureSpec, heightMeasureSpec);
                }

                int viewLeft = leftXInt + layoutParams.leftMargin;
                int viewRight = rightXInt - layoutParams.rightMargin;
                int viewTop = topYInt + layoutParams.topMargin;
                int viewBottom = bottomYInt - layoutParams.bottomMargin;
                // horizontal gravity is read from gravity % 16, vertical gravity from gravity / 16
                if (layoutParams.width != LayoutParams.MATCH_PARENT
                        && viewRight - viewLeft > viewInfo.getView().getMeasuredWidth()) {
                    // Only a child narrower than its cell and not MATCH_PARENT is moved: 1 centers
                    // it, 5 puts it at the right edge, any other value at the left. Gravity.CENTER
                    // (17) gives 1 both ways, BOTTOM|RIGHT (85) gives 5 both ways. Centering
                    // splits spare space with integer division, so 7 spare pixels give 3 per side
                    // and a box one pixel wider than the child.
                    if (layoutParams.gravity % 16 == 1) {
                        int drawMargins = (viewRight - viewLeft - viewInfo.getView().getMeasuredWidth()) / 2;
                        viewRight -= drawMargins;
                        viewLeft += drawMargins;
                    } else if (layoutParams.gravity % 16 == 5) {
                        viewLeft = viewRight - viewInfo.getView().getMeasuredWidth();
                    } else {
                        viewRight = viewLeft + viewInfo.getView().getMeasuredWidth();
                    }
                }
                if (layoutParams.height != LayoutParams.MATCH_PARENT
                        && viewBottom - viewTop > viewInfo.getView().getMeasuredHeight()) {
                    if (layoutParams.gravity / 16 == 1) {
                        int drawMargins = (viewBottom - viewTop - viewInfo.getView().getMeasuredHeight()) / 2;
                        viewTop += drawMargins;
                        viewBottom -= drawMargins;
                    } else if (layoutParams.gravity / 16 == 5) {
                        viewTop = viewBottom - viewInfo.getView().getMeasuredHeight();
                    } else {
                        viewBottom = viewTop + viewInfo.getView().getMeasuredHeight();
                    }
                }
                // Edges are relative to the padded content area, so left and top padding are
                // added.
                viewInfo.getView().layout(viewLeft + getPaddingLeft(), viewTop + getPaddingTop(),
                        viewRight + getPaddingLeft(), viewBottom + getPaddingTop());
            }
        }
    }

    /**
     * Measures inside the padding, then reports the sum of the column minimums and the sum of the
     * row minimums plus padding; the spec's size is not applied as a cap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = Math.max(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), 0);
        measureStages(widthSize, widthMode, heightSize, heightMode);

        // Padding is left out only when padding consumes the whole limited size, leaving zero
        // after the clamp above.
        double maxWidth = (widthSize <= 0) && (widthMode != MeasureSpec.UNSPECIFIED)
                ? 0 : getPaddingLeft() + getPaddingRight();
        double maxHeight = (heightSize <= 0) && (heightMode != MeasureSpec.UNSPECIFIED)
                ? 0 : getPaddingTop() + getPaddingBottom();

        for (GridDefinitionMeasureInfo info : columnsInfo.values()) {
            maxWidth += info.getMinMeasureLength();
        }

        for (GridDefinitionMeasureInfo info : rowsInfo.values()) {
            maxHeight += info.getMinMeasureLength();
        }
        setMeasuredDimension((int) maxWidth, (int) maxHeight);
    }

    /**
     * Rebuilds definition state at once, but the layout request is posted, so it runs later from
     * the view's message queue rather than during this call.
     */
    public void refreshLayout() {
        reinitializeDefinitions();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Matches viewsMeasureInfos to the children, resets every track to its pixel length or zero
     * and drops span listeners, then sorts non-GONE children into the groups. It must run at the
     * start of each measure because minimums and spans only grow within a pass.
     */
    private void premeasureActions() {
        ArrayList<View> actualViews = new ArrayList<>(getChildCount());
        for (int i = 0; i < getChildCount(); ++i) {
            actualViews.add(getChildAt(i));
        }
        for (View view : actualViews) {
            if (!viewsMeasureInfos.containsKey(view)) {
                GridViewLayoutParams layoutParams = (GridViewLayoutParams) view.getLayoutParams();
                viewsMeasureInfos.put(view, new ViewMeasureInfo(view, layoutParams, rowDefinitions, columnDefinitions, rowsInfo, columnsInfo));
            }
        }
        // Every current child has an info at this point, so a stale entry always makes the map
        // larger than the child count, and the count check is enough to trigger removal.
        if (viewsMeasureInfos.size() > getChildCount()) {
            Iterator<ViewMeasureInfo> infoIterator = viewsMeasureInfos.values().iterator();
            while (infoIterator.hasNext()) {
                if (!actualViews.contains(infoIterator.next().view)) {
                    infoIterator.remove();
                }
            }
        }

        for (GridDefinitionMeasureInfo defMeasureInfo : columnsInfo.values()) {
            defMeasureInfo.unmeasure();
        }
        for (GridDefinitionMeasureInfo defMeasureInfo : rowsInfo.values()) {
            defMeasureInfo.unmeasure();
        }
        for (ViewMeasureInfo viewMeasureInfos : viewsMeasureInfos.values()) {
            viewMeasureInfos.isAllMeasured = false;
        }
        rowSpans.clear();
        columnSpans.clear();
        autoMeasureGroup.clear();
        onLayoutMeasureGroup.clear();
        rowDangerMeasureGroup.clear();
        columnDangerMeasureGroup.clear();
        standardMeasureGroup.clear();

        for (ViewMeasureInfo info : viewsMeasureInfos.values()) {
            if (info.getView().getVisibility() == GONE) {
                continue;
            }
            // A child joins the first group whose test it passes. Examples: star row and star
            // column go to the onLayout group; an auto row and a pixel column to the auto group;
            // an auto row and a star-only column to the row danger group; an auto row with
            // MATCH_PARENT height and a pixel-only column to the onLayout group.
            if ((info.getIsOnlyInPixelRows() || (info.getIsInStarRow() && !info.getIsInAutoRow()) || info.getView().getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT)
                    && (info.getIsOnlyInPixelColumns() || (info.getIsInStarColumn() && !info.getIsInAutoColumn()) || info.getView().getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)) {
                onLayoutMeasureGroup.add(info);
            } else if ((info.getIsInAutoRow() || info.getIsOnlyInPixelRows()) && (info.getIsInAutoColumn() || info.getIsOnlyInPixelColumns())) {
                autoMeasureGroup.add(info);
            } else if (info.getIsInAutoRow() && info.getIsInStarColumn() && !info.getIsInAutoColumn()) {
                rowDangerMeasureGroup.add(info);
            } else if (info.getIsInAutoColumn() && info.isInStarRow && !info.getIsInAutoRow()) {
                columnDangerMeasureGroup.add(info);
            } else {
                standardMeasureGroup.add(info);
            }
        }
    }

    /**
     * Replaces both definition lists, rebuilds the measure infos at once and posts a layout
     * request; as with the constructors, an empty list becomes one default definition.
     */
    public void setRowsAndColumns(final ArrayList<GridDefinition> rowDefinitions,
                                  final ArrayList<GridDefinition> columnDefinitions) {
        this.rowDefinitions.clear();
        this.columnDefinitions.clear();
        initializeDefinitionsWithoutAttributeSet(rowDefinitions, columnDefinitions);
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /*
    * Helpful classes for inner work
    * */
    public static class GridViewLayoutParams extends FrameLayout.LayoutParams {

        /**
         * Every constructor sets these through the setters, which demand indexes of at least 0 and
         * spans of at least 1. No upper bound is checked; ViewMeasureInfo and onLayout cut spans
         * at the definition count.
         */
        int columnIndex;
        int columnSpan;
        int rowIndex;
        int rowSpan;

        /**
         * Single-cell form: Gravity.CENTER, no margins and a span of 1 each way.
         */
        public GridViewLayoutParams(int viewWidth, int viewHeight, int rowIndex, int columnIndex) {
            this(viewWidth, viewHeight, Gravity.CENTER, rowIndex, 1, columnIndex, 1);
        }

        public GridViewLayoutParams(int viewWidth, int viewHeight, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
            this(viewWidth, viewHeight, Gravity.CENTER, rowIndex, rowSpan, columnIndex, columnSpan);
        }

        public GridViewLayoutParams(int viewWidth, int viewHeight, int viewGravity, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
            this(viewWidth, viewHeight, 0, 0, 0, 0, viewGravity, rowIndex, rowSpan, columnIndex, columnSpan);
        }

        /**
         * Margins and gravity go straight into the FrameLayout fields that onLayout reads.
         */
        public GridViewLayoutParams(int viewWidth, int viewHeight, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
                                    int viewGravity, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
            super(viewWidth, viewHeight);
            super.leftMargin = leftMargin;
            super.topMargin = topMargin;
            super.rightMargin = rightMargin;
            super.bottomMargin = bottomMargin;
            super.gravity = viewGravity;
            setRow(rowIndex);
            setRowSpan(rowSpan);
            setColumn(columnIndex);
            setColumnSpan(columnSpan);
        }

        public int getColumn() {
            return columnIndex;
        }

        public int getColumnSpan() {
            return columnSpan;
        }

        public int getRow() {
            return rowIndex;
        }

        public int getRowSpan() {
            return rowSpan;
        }

        public void setColumn(int position) {
            if (position < 0) {
                throw new IllegalArgumentException("column out of range");
            }
            this.columnIndex = position;
        }

        public void setColumnSpan(int span) {
            if (span <= 0) {
                throw new IllegalArgumentException("columnSpan out of range");
            }
            this.columnSpan = span;
        }

        public void setRow(int position) {
            if (position < 0) {
                throw new IllegalArgumentException("row out of range");
            }
            this.rowIndex = position;
        }

        public void setRowSpan(int span) {
            if (span <= 0) {
                throw new IllegalArgumentException("rowSpan out of range");
            }
            this.rowSpan = span;
        }
    }

    /**
     * Sorts spans ascending by need per auto track; calculateAutoSizes walks the list backwards,
     * so the largest per-track need is served first. Example: 120 over two tracks (60) sorts after
     * 40 over one track.
     */
    public class DefinitionComparator implements Comparator<DefinitionSpan> {

        @Override
        public int compare(DefinitionSpan lhs, DefinitionSpan rhs) {
            return lhs.length / lhs.autoDefinitionInfos.size() == rhs.length / rhs.autoDefinitionInfos.size() ? 0
                    : lhs.length / lhs.autoDefinitionInfos.size() > rhs.length / rhs.autoDefinitionInfos.size() ? 1 : -1;
        }
    }

    /**
     * One child's uncovered need across several tracks of one axis. Each non-pixel track's current
     * minimum is subtracted, and a listener on the track lowers length by any later growth; a
     * track keeps one listener, so it reports only to the span built last over it. A span over a
     * star track keeps its need in starLength, with starLengthPercent its share of all star
     * weight, and length starts at zero; otherwise the need goes to length.
     */
    private class DefinitionSpan {

        ArrayList<GridDefinitionMeasureInfo> autoDefinitionInfos;
        double length;
        double starLength;
        double starLengthPercent;
        boolean hasStarDefinition;

        /**
         * The length parameter shadows the field: the subtractions below change the parameter, and
         * a field is assigned only at the end.
         */
        public DefinitionSpan(double length, ArrayList<GridDefinitionMeasureInfo> infos, double starSum) {
            hasStarDefinition = false;
            starLengthPercent = 0.0;
            autoDefinitionInfos = new ArrayList<>();
            for (GridDefinitionMeasureInfo info : infos) {
                if (!info.getDefinition().getLength().getIsPixel()) {
                    if (info.getDefinition().getLength().getIsStar()) {
                        hasStarDefinition = true;
                        starLengthPercent += info.getDefinition().getLength().getValue();
                    } else {
                        autoDefinitionInfos.add(info);
                    }
                    info.minMeasureLengthChanged = new OnMinMeasureLengthChanged() {
                        @Override
                        public void onChanged(double value) {
                            DefinitionSpan.this.length -= value;
                        }
                    };
                    length -= info.getMinMeasureLength();
                }
            }
            if (hasStarDefinition) {
                this.starLength = length;
                starLengthPercent /= starSum;
            } else {
                this.length = length;
            }
        }
    }

    /**
     * Measuring state of one definition: a minimum length that only grows during a pass, and the
     * one listener told how much it grew.
     */
    private class GridDefinitionMeasureInfo {

        public OnMinMeasureLengthChanged minMeasureLengthChanged;
        public GridDefinition definition;
        private double minMeasureLength;

        public GridDefinitionMeasureInfo(GridDefinition definition) {
            minMeasureLengthChanged = null;
            minMeasureLength = 0;
            this.definition = definition;
            unmeasure();
        }

        public GridDefinition getDefinition() {
            return this.definition;
        }

        public double getMinMeasureLength() {
            return minMeasureLength;
        }

        /**
         * Ignores values not above the current one. The listener gets the increase before it is
         * stored, e.g. going from 30 to 50 reports 20.
         */
        public void setMinMeasureLength(double length) {
            if (minMeasureLength < length) {
                if (minMeasureLengthChanged != null) {
                    minMeasureLengthChanged.onChanged(length - minMeasureLength);
                }
                minMeasureLength = length;
            }
        }

        /**
         * Resets between passes: pixel tracks start at their fixed length, others at 0, and the
         * previous pass's span listener is dropped.
         */
        public void unmeasure() {
            minMeasureLengthChanged = null;
            if (definition.getLength().getIsPixel()) {
                minMeasureLength = getDefinition().getLength().getValue();
            } else {
                minMeasureLength = 0;
            }
        }
    }

    /**
     * Receives the increase of a track's minimum length, not the new value.
     */
    public interface OnMinMeasureLengthChanged {

        void onChanged(double addedLength);
    }

    /**
     * A child's placement resolved against the definitions: the infos of the tracks it covers, cut
     * at the definition count, which of them are auto, whether any is star, and per axis the total
     * of its pixel tracks. An index past the last definition leaves no tracks, so the child counts
     * as only in pixel tracks with a static size of 0.
     */
    private class ViewMeasureInfo {

        boolean isAllMeasured;
        ArrayList<GridDefinitionMeasureInfo> associatedColumns;
        ArrayList<GridDefinitionMeasureInfo> associatedRows;
        ArrayList<GridDefinitionMeasureInfo> associatedAutoColumns;
        ArrayList<GridDefinitionMeasureInfo> associatedAutoRows;
        View view;

        boolean isInStarRow;
        int marginWidth;
        int marginHeight;
        private boolean isInStarColumn;
        private double staticWidth;
        private double staticHeight;

        public ViewMeasureInfo(View toStore, GridViewLayoutParams parameters, ArrayList<GridDefinition> rowDefs, ArrayList<GridDefinition> columnDefs,
                               HashMap<GridDefinition, GridDefinitionMeasureInfo> rowInfos, HashMap<GridDefinition, GridDefinitionMeasureInfo> columnInfos) {
            view = toStore;
            associatedColumns = new ArrayList<>();
            associatedRows = new ArrayList<>();
            associatedAutoColumns = new ArrayList<>();
            associatedAutoRows = new ArrayList<>();
            marginWidth = parameters.leftMargin + parameters.rightMargin;
            marginHeight = parameters.topMargin + parameters.bottomMargin;
            for (int i = parameters.rowIndex; i < parameters.rowIndex + parameters.rowSpan && i < rowDefs.size(); ++i) {
                associatedRows.add(rowInfos.get(rowDefs.get(i)));
            }
            for (int i = parameters.columnIndex; i < parameters.columnIndex + parameters.columnSpan && i < columnDefs.size(); ++i) {
                associatedColumns.add(columnInfos.get(columnDefs.get(i)));
            }
            for (GridDefinitionMeasureInfo row : associatedRows) {
                if (row.getDefinition().getLength().getIsStar()) {
                    isInStarRow = true;
                } else if (row.getDefinition().getLength().getIsAuto()) {
                    associatedAutoRows.add(row);
                } else {
                    // Any track that is neither star nor auto counts as pixel and adds its value
                    // to the static size.
                    staticHeight = getStaticHeight() + row.getDefinition().getLength().getValue();
                }
            }
            for (GridDefinitionMeasureInfo column : associatedColumns) {
                if (column.getDefinition().getLength().getIsStar()) {
                    isInStarColumn = true;
                } else if (column.getDefinition().getLength().getIsAuto()) {
                    associatedAutoColumns.add(column);
                } else {
                    staticWidth = getStaticWidth() + column.getDefinition().getLength().getValue();
                }
            }
        }

        public boolean getIsInAutoColumn() {
            return associatedAutoColumns.size() > 0;
        }

        public boolean getIsInAutoRow() {
            return associatedAutoRows.size() > 0;
        }

        public boolean getIsInStarColumn() {
            return isInStarColumn;
        }

        public boolean getIsInStarRow() {
            return isInStarRow;
        }

        public boolean getIsOnlyInPixelColumns() {
            return !getIsInStarColumn() && !getIsInAutoColumn();
        }

        public boolean getIsOnlyInPixelRows() {
            return !getIsInStarRow() && !getIsInAutoRow();
        }

        public int getMarginHeight() {
            return marginHeight;
        }

        public int getMarginWidth() {
            return marginWidth;
        }

        /**
         * The height the non-pixel rows must supply: measured height plus margins minus the
         * child's pixel rows. Example: measured 80, margins 10 and one 30 px row give 60;
         * getNecessaryWidth works the same way for columns.
         */
        public double getNecessaryHeight() {
            return view.getMeasuredHeight() - staticHeight + marginHeight;
        }

        public double getNecessaryWidth() {
            return view.getMeasuredWidth() - staticWidth + marginWidth;
        }

        public double getStaticHeight() {
            return staticHeight;
        }

        public double getStaticWidth() {
            return staticWidth;
        }

        public View getView() {
            return view;
        }
    }
}
