package com.welmeno.jct;

import java.io.Serializable;

/**
* This class shall be passed to the sort() method in order to sort the node's children.
* It extends JctQuickSort.
* The instance of the class must be given the JctNode instance as parameter for the constructor
* or else, the setParentNode() method.
*/
public class JctNodeSorter extends JctQuickSort implements Serializable
{
    
    public JctNodeSorter()
    {
        
    }
    
    public JctNodeSorter(JctNode nd)
    {
        ivNode = nd;
    }
    
    /**
    * Define the new tree node parent to sort its children
    */
    public void setParentNode(JctNode nd)
    {
        ivNode = nd;
    }
    
    /**
    * This method compares the captions of the children at 2 specified indexes.
    * It returns 0 if the elements are equal, a positive value in case the index1 element is greater than the index2 element
    * and a negative value in the opposite case.
    */
    public int compareTo(int index1,int index2)
    {
        JctNode nd1 = ivNode.getChildAt(index1);
        JctNode nd2 = ivNode.getChildAt(index2);
        
        return nd1.getCaption().compareTo(nd2.getCaption());
    }
    
    /**
    * This method swaps the children of the node at 2 specified indices.
    */
    public void swap(int index1,int index2)
    {
        JctNode nd1 = ivNode.getChildAt(index1);
        JctNode nd2 = ivNode.getChildAt(index2);
        
        ivNode.setChildAt(nd2,index1);
        ivNode.setChildAt(nd1,index2);
    }
    
    /**
    * Returns the number of the elements to sort
    */
    public int getNumElems()
    {
        return ivNode.getNumChildren();
    }
    
    /** Instance of the parent node to operate */
    public JctNode ivNode;
}
