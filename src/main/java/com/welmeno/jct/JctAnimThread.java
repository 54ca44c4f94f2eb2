package com.welmeno.jct;

/**
This is a thread that's only function is to call the run method of a client
at a fixed delay.
*/

class JctAnimThread extends Thread {
    /**
    create an animation thread
    @param client - the runnable to be run
    @param Delay - the delay in milliseconds between each run
    */
    public JctAnimThread(Runnable client, int Delay) {
        ivDelay = Delay;
        ivClient = client;
    }

    public void run() {
        while (true) {
            try {
				sleep(ivDelay);
                ivClient.run();
            }
            catch(Exception ex) {
                System.out.println(ex);
                System.out.println("Reason:" + ex.getMessage());
                ex.printStackTrace(System.out);
            }
        }
    }

    //the client that is run after each delay
    private Runnable ivClient;
    //the delay in milliseconds per instance
    private int ivDelay;

}
