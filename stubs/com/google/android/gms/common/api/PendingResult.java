// Stand-in for Google Play services, which no registry serves: the result of a call, ready at once.
package com.google.android.gms.common.api;

public class PendingResult<R>
{
    private final R result;

    public PendingResult(R result) { this.result = result; }

    public R await() { return result; }
}
