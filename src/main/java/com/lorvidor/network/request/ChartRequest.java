/*
 * Paged list request keyed by a start date string passed to the Builder constructor and stored as
 * given, without parsing; paging and sort settings come from the inherited ListRequest builder.
 */
package com.lorvidor.network.request;

public class ChartRequest extends ListRequest {
    private final String startDate;
    public String getStartDate() {
        return startDate;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private final String startDate;
        public Builder(final String startDate) {
            this.startDate = startDate;
        }
        public ChartRequest build() {
            return new ChartRequest(this);
        }
    }
    protected ChartRequest(Builder builder) {
        super(builder);
        startDate = builder.startDate;
    }
}
