package com.ixlaria.eightbiticon;

import com.b.a.al;
import com.b.a.am;
import com.b.a.av;

import java.io.IOException;

// Sets a fixed Host header on every outgoing request.
class HostHeaderInterceptor implements al {
    final PackagesActivity activity;
    HostHeaderInterceptor(PackagesActivity context) {
        activity = context;
    }

    @Override
    public av a(am chain) throws IOException {
        return chain.a(chain.a().g().b("Host", "icons.example").a());
    }
}
