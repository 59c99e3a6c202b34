// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the maker of the
// service-side object behind an interface.
package com.vivo.aiarch.easyipc;

public interface IObjectFactory<T> {
    T create();
}
