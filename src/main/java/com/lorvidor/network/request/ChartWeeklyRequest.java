/*
 * Paged list request keyed by a start date string that the Builder constructor takes and stores as
 * given, without parsing; offset, limit, dir and playlistType come from the inherited ListRequest
 * builder.
 */
package com.lorvidor.network.request;

public class ChartWeeklyRequest extends ListRequest {
    private final String startDate;
    public String getStartDate() {
        return startDate;
    }

    public static class Builder extends ListRequest.Builder<Builder> {
        private final String startDate;
        public Builder(final String startDate) {
            this.startDate = startDate;
        }
        public ChartWeeklyRequest build() {
            return new ChartWeeklyRequest(this);
        }
    }
    protected ChartWeeklyRequest(Builder builder) {
        super(builder);
        startDate = builder.startDate;
    }
}
