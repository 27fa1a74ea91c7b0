package com.zaldelio.dianxesj;

public final class Manifest {

    public static final class permission {
        public static final String dianxesj = "getui.permission.GetuiService.com.hbqh.dianxesj";
    }
}
