// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: a
// framework (awareness, nlp, cv, ...) that the SDK's router gives out.
package com.vivo.aisdk.router;

public interface IFrame {
}
