/*
 * Immutable value of three long readings, which are compared, hashed and printed field by field.
 */
package app.startup;

public final class StartupTime extends StartupInfo {
    public final long epochMillis;
    public final long elapsedRealtime;
    public final long uptimeMillis;

    public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public long epochMillis() {
        return epochMillis;
    }

    @Override
    public long elapsedRealtime() {
        return elapsedRealtime;
    }

    @Override
    public long uptimeMillis() {
        return uptimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any StartupInfo with the same three readings counts as equal, not just a StartupTime, so
        // other implementations need the same rule to keep equals symmetric.
        if (o instanceof StartupInfo) {
            StartupInfo that = (StartupInfo) o;
            return (this.epochMillis == that.epochMillis())
                    && (this.elapsedRealtime == that.elapsedRealtime())
                    && (this.uptimeMillis == that.uptimeMillis());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each long is folded by XORing its high 32 bits into its low ones, and the compound
        // assignment keeps only the low int bits. The result is mixed with 1000003 in field order;
        // e.g. epochMillis 5 with the others 0 gives 1000003 ^ 5 = 1000006, which is then
        // multiplied by 1000003 twice with int overflow.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (epochMillis >>> 32) ^ epochMillis;
        h$ *= 1000003;
        h$ ^= (elapsedRealtime >>> 32) ^ elapsedRealtime;
        h$ *= 1000003;
        h$ ^= (uptimeMillis >>> 32) ^ uptimeMillis;
        return h$;
    }

    @Override
    public String toString() {
        return "StartupTime{"
                + "epochMillis=" + epochMillis
                + ", elapsedRealtime=" + elapsedRealtime
                + ", uptimeMillis=" + uptimeMillis
                + "}";
    }
}
