/*
 * Turns a barrier into linear-solver constraints that place one of its edges at the extreme edge
 * of its member widgets. The anchors array is first filled as left, right, top, bottom, so
 * barrierType 0 to 3 chooses that edge, and every anchor gets a solver variable. A first pass over
 * the members looks for a widget that is match-constraint on the barrier's axis and anchored on
 * both sides, which decides whether the per-widget equalities use strength 4 or 5. A second pass
 * adds, for each included member, a hard inequality and a weighted equality between the barrier
 * edge and that member's matching edge. Last, the barrier's opposite edge is made equal to the
 * chosen edge, and that edge is tied to both parent edges on the same axis.
 */
package app.constraint;

import androidx.activity.e_2;
import com.google.android.gms.internal.measurement.b3_2;

import solver.ArrayRow;
import solver.LinearSystem;
import solver.SolverVariable;
import text.TextFormatter;

public final class ConstraintBarrier extends HelperWidget {
    public int barrierType = 0;
    public boolean allowsGoneWidgets = true;
    public int margin = 0;

    /**
     * Any barrierType outside 0 to 3 still gets solver variables for all four anchors but no
     * constraints.
     */
    @Override
    public final void applyToSolver(LinearSystem linearSystem) {
        ConstraintAnchor[] anchorArray = this.anchors;
        ConstraintAnchor leftAnchor = this.left;
        // The order left, right, top, bottom is what lets barrierType index this array and each
        // member's anchors array in the same way.
        anchorArray[0] = leftAnchor;
        ConstraintAnchor topAnchor = this.top;
        anchorArray[2] = topAnchor;
        ConstraintAnchor rightAnchor = this.right;
        anchorArray[1] = rightAnchor;
        ConstraintAnchor bottomAnchor = this.bottom;
        anchorArray[3] = bottomAnchor;
        for (ConstraintAnchor anchor : anchorArray) {
            SolverVariable solverVariable = linearSystem.createObjectVariable(anchor);
            anchor.solverVariable = solverVariable;
        }
        int type = this.barrierType;
        if (type < 0 || type >= 4) {
            return;
        }
        ConstraintAnchor barrierAnchor = anchorArray[type];
        int widgetIndex = 0;
        boolean hasMatchConstraintWidgets = false;
        while (true) {
            if (widgetIndex >= this.widgetCount) {
                break;
            }
            ConstraintWidget widget = this.widgets[widgetIndex];
            // A member takes part when allowsGoneWidgets is set or when its isResolved() returns
            // true; the same test is repeated in the constraint loop.
            if (this.allowsGoneWidgets || widget.isResolved()) {
                int currentType = this.barrierType;
                ConstraintWidget.DimensionBehaviour matchConstraint = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                // For left or right barriers (types 0, 1) the test uses the horizontal dimension
                // behaviour and the left and right targets; for top or bottom (types 2, 3) it uses
                // the vertical ones. The first match ends the scan.
                if (((currentType == 0 || currentType == 1) && widget.dimensionBehaviour[0] == matchConstraint && widget.left.target != null && widget.right.target != null) || ((currentType == 2 || currentType == 3) && widget.dimensionBehaviour[1] == matchConstraint && widget.top.target != null && widget.bottom.target != null)) {
                    hasMatchConstraintWidgets = true;
                    break;
                }
            }
            widgetIndex++;
        }
        int index = 0;
        boolean horizontalConnected = leftAnchor.isConnected() || rightAnchor.isConnected();
        boolean verticalConnected = topAnchor.isConnected() || bottomAnchor.isConnected();
        // Example: a right barrier (type 1) whose own left anchor is connected and which has no
        // matching member gets strength 5; a single matching member keeps it at 4.
        int strength = 4;
        if (!hasMatchConstraintWidgets && (((type = this.barrierType) == 0 && horizontalConnected) || ((type == 2 && verticalConnected) || ((type == 1 && horizontalConnected) || (type == 3 && verticalConnected))))) {
            strength = 5;
        }
        while (index < this.widgetCount) {
            ConstraintWidget widget = this.widgets[index];
            if (this.allowsGoneWidgets || widget.isResolved()) {
                SolverVariable widgetVariable = linearSystem.createObjectVariable(widget.anchors[this.barrierType]);
                int currentType = this.barrierType;
                ConstraintAnchor widgetAnchor = widget.anchors[currentType];
                widgetAnchor.solverVariable = widgetVariable;
                ConstraintAnchor target = widgetAnchor.target;
                // A member's own anchor margin counts only when that anchor targets this barrier;
                // otherwise it adds nothing.
                int anchorMargin = (target != null && target.owner == this) ? widgetAnchor.margin : 0;
                if (currentType == 0 || currentType == 2) {
                    SolverVariable barrierVariable = barrierAnchor.solverVariable;
                    // Example: margin 8 and an anchor margin of 2 give a row margin of 6 here,
                    // while the greater-than branch below would use 10.
                    int rowMargin = this.margin - anchorMargin;
                    ArrayRow row = linearSystem.createRow();
                    SolverVariable slackVariable = linearSystem.createSlackVariable();
                    // The slack variable gets strength 0, so only the row itself carries the
                    // bound.
                    slackVariable.strength = 0;
                    row.createRowLowerThan(barrierVariable, widgetVariable, slackVariable, rowMargin);
                    linearSystem.addConstraint(row);
                } else {
                    SolverVariable barrierVariable = barrierAnchor.solverVariable;
                    int rowMargin = this.margin + anchorMargin;
                    ArrayRow row = linearSystem.createRow();
                    SolverVariable slackVariable = linearSystem.createSlackVariable();
                    slackVariable.strength = 0;
                    row.createRowGreaterThan(barrierVariable, widgetVariable, slackVariable, rowMargin);
                    linearSystem.addConstraint(row);
                }
                // Besides the inequality, each member adds an equality at the strength chosen
                // above, using margin plus anchor margin.
                linearSystem.addEquality(barrierAnchor.solverVariable, widgetVariable, this.margin + anchorMargin, strength);
            }
            index++;
        }
        int finalType = this.barrierType;
        if (finalType == 0) {
            // Type 0 makes the right anchor equal to the left at strength 8, so the barrier has no
            // width, then ties the left anchor to the parent's right at 4 and the parent's left at
            // 0. The other branches follow the same pattern on their own edge and axis.
            linearSystem.addEquality(rightAnchor.solverVariable, leftAnchor.solverVariable, 0, 8);
            linearSystem.addEquality(leftAnchor.solverVariable, this.parent.right.solverVariable, 0, 4);
            linearSystem.addEquality(leftAnchor.solverVariable, this.parent.left.solverVariable, 0, 0);
            return;
        }
        if (finalType == 1) {
            linearSystem.addEquality(leftAnchor.solverVariable, rightAnchor.solverVariable, 0, 8);
            linearSystem.addEquality(leftAnchor.solverVariable, this.parent.left.solverVariable, 0, 4);
            linearSystem.addEquality(leftAnchor.solverVariable, this.parent.right.solverVariable, 0, 0);
        } else if (finalType == 2) {
            linearSystem.addEquality(bottomAnchor.solverVariable, topAnchor.solverVariable, 0, 8);
            linearSystem.addEquality(topAnchor.solverVariable, this.parent.bottom.solverVariable, 0, 4);
            linearSystem.addEquality(topAnchor.solverVariable, this.parent.top.solverVariable, 0, 0);
        } else if (finalType == 3) {
            linearSystem.addEquality(topAnchor.solverVariable, bottomAnchor.solverVariable, 0, 8);
            linearSystem.addEquality(topAnchor.solverVariable, this.parent.top.solverVariable, 0, 4);
            linearSystem.addEquality(topAnchor.solverVariable, this.parent.bottom.solverVariable, 0, 0);
        }
    }

    /**
     * Always reports itself as resolved, so a test like the one in applyToSolver passes for a
     * barrier member whatever allowsGoneWidgets holds.
     */
    @Override
    public final boolean isResolved() {
        return true;
    }

    @Override
    public final String toString() {
        // The text starts from "[Barrier] ", the debugName and " {", passed through e_2.e.
        String str = e_2.e(new StringBuilder("[Barrier] "), this.debugName, " {");
        for (int index = 0; index < this.widgetCount; index++) {
            ConstraintWidget widget = this.widgets[index];
            // ", " is added only before members after the first, so none comes before the first
            // name or after the last.
            if (index > 0) {
                str = b3_2.g(str, ", ");
            }
            StringBuilder builder = TextFormatter.startBuilder(str);
            builder.append(widget.debugName);
            str = builder.toString();
        }
        // The closing "}" is added after the loop, so a barrier with no members still gets its
        // opening and closing text.
        return b3_2.g(str, "}");
    }
}
