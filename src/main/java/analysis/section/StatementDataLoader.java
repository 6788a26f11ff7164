package analysis.section;

import android.content.Context;

import java.util.EnumMap;

import financial.LoanAssetResult;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.engine.CodeEntry;
import org.ixraro.jstock.engine.CodeSplitter;

/**
 * Background loader that calls load() on every entry CodeSplitter.split returns for the given
 * code.
 */
public final class StatementDataLoader extends k1.a_2 {

    public final Code code;

    public StatementDataLoader(Context context, Code code) {
        super(context);
        this.code = code;
    }

    @Override
    public final void d() {
        this.a();
    }

    @Override
    public final void e() {
        this.g();
        this.c();
    }

    @Override
    public final void f() {
        this.a();
    }

    /**
     * The result is always null, so j() receives null here.
     */
    @Override
    public final Object i() {
        EnumMap codeMap = CodeSplitter.codeMap;
        for (CodeEntry entry : CodeSplitter.split(code)) {
            entry.load();
        }

        return null;
    }

    @Override
    public final void j(Object obj) {
        LoanAssetResult lar = (LoanAssetResult)obj;
    }

}
