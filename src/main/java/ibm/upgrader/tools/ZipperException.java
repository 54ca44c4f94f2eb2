/*
 * Package-private checked exception, built with or without a message.
 */
package ibm.upgrader.tools;

class ZipperException extends Exception{
    public ZipperException(){

    }

    public ZipperException( String which ){
        super( which );
    }
}
