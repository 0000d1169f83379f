package unnamed;

/** contract with the listener user of graphs */
public interface GraphListener extends BaseListener
{
   void onVertexAdded( Vertex v );
   void onVertexRemoved( Vertex v );
   void onVertexChanged( Vertex v );
   void onEdgeAdded( Edge e );
   void onEdgeRemoved( Edge e );
   void onEdgeChanged( Edge e );
   void onEdgeSelected( Edge e );
}
