package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * Walk view that accepts no documents and builds no branch.
 */
class HiddenNode extends WalkView {
  final PreviewDialog holder;

  HiddenNode(PreviewDialog dialog, App app, ViewMode createMode, boolean flag, String family) {
    super(app, createMode, flag, family);
    holder = dialog;
  }

  @Override
  public boolean accepts(Document2 model) {
    return false;
  }

  @Override
  public BranchGroup buildBranch(Document2 model, BranchGroup group) {
    return null;
  }
}
