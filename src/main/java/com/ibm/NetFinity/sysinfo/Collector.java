/*
 * Abstract base for parsers that each consume the output buffers of one command. Every constructed
 * instance links itself into one circular doubly linked list whose head is the static _base, so
 * all collectors share one ring. DeliverAllPackets walks that ring so each collector receives
 * every output parameter, PrintAllData walks it to print, and CollectorDestructor unlinks all
 * nodes.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.Command;

public abstract class Collector extends DataBufferHeader {

    protected boolean _has_data;

    public Collector() {
        _has_data = false;

        // The first instance becomes the ring head and points at itself; each later one is spliced
        // in just before _base, at the tail, so ring order equals construction order.
        if (_base == null) {
            _base = this;
            _prev = this;
            _next = this;
        }
        else {
            _prev = _base._prev;
            _prev._next = this;

            _base._prev = this;
            _next = _base;
        }
    }

    protected static Collector _base = null;
    protected Collector _next;
    protected Collector _prev;
    
    public boolean DeliverAllPackets(Command command) {
        boolean cc = false;

        if (_base != null) {

            Collector tempmeta;

            // Every output parameter is offered to every collector in turn; cc becomes true on the
            // first delivery, so it stays false only when the command has no output parameters.
            for (int x=0;x<command.NumOutputParms();x++) {
                tempmeta = _base;

                do {
                    cc = true;
                    tempmeta.ReceiveDataPacket(command.OutputParm(x));
                    tempmeta = tempmeta.Next();
                } while (tempmeta != _base);
            }
        }

        return cc;
    }

    public void PrintAllData() {
        if (_base != null) {

            Collector tempmeta = _base;

            do {
                tempmeta.PrintData();
                tempmeta = tempmeta.Next();
            } while (tempmeta != _base);
        }
    }

    public abstract boolean ReceiveDataPacket(byte array_[]);
    public abstract void PrintData();	

    public boolean HasData() {
        return _has_data;
    }

    public Collector Next() {
        return _next;
    }

    public void SetNext(Collector next) {
        _next = next;
    }

    public Collector Prev() {
        return _prev;
    }

    public void SetPrev(Collector prev) {
        _prev = prev;
    }

    public void CollectorDestructor() {

        Collector temp = _base.Next();
        Collector temp2;

        while (temp != _base){
           temp2 = temp.Next();
           temp.SetPrev(null);
           temp.SetNext(null);
           temp = temp2;
        }
        _base.SetPrev(null);
        _base.SetNext(null);
          
        temp2 = null;

    }

}
